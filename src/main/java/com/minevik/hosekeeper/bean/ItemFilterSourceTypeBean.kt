package com.minevik.hosekeeper.bean

import java.io.Serializable

import t2.c_2

/**
 * isSelect has no c_2 key, unlike the other fields; count is text.
 */
data class ItemFilterSourceTypeBean(

	@field:c_2("count")
	var count: String = "",

	@field:c_2("name")
	var name: String = "",

	@field:c_2("nameType")
	var nameType: Int = 0,

	@field:c_2("type")
	var type: String = "",

	var isSelect: Boolean = false
) : Serializable
