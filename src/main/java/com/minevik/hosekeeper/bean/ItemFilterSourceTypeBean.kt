package com.minevik.hosekeeper.bean

import java.io.Serializable

import com.google.gson.annotations.SerializedName

/**
 * isSelect has no SerializedName key, unlike the other fields; count is text.
 */
data class ItemFilterSourceTypeBean(

	@field:SerializedName("count")
	var count: String = "",

	@field:SerializedName("name")
	var name: String = "",

	@field:SerializedName("nameType")
	var nameType: Int = 0,

	@field:SerializedName("type")
	var type: String = "",

	var isSelect: Boolean = false
) : Serializable
