package com.minevik.hosekeeper.bean

import java.io.Serializable

import t2.c_2

/**
 * Only isSelect is mutable; name and nameType stay fixed once built.
 */
data class ItemFilterShopBean(

	@field:c_2("name")
	val name: String = "",

	@field:c_2("nameType")
	val nameType: String? = null,

	@field:c_2("select")
	var isSelect: Boolean = false
) : Serializable
