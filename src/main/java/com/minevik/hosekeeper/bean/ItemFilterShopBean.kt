/*
 * Gson fills this filter entry from the name, nameType and select keys; only isSelect can change
 * after construction.
 */
package com.minevik.hosekeeper.bean

import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class ItemFilterShopBean(

	@field:SerializedName("name")
	val name: String = "",

	@field:SerializedName("nameType")
	val nameType: String? = null,

	@field:SerializedName("select")
	var isSelect: Boolean = false
) : Serializable
