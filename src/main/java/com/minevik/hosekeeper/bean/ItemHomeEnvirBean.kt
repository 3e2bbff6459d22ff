package com.minevik.hosekeeper.bean

import java.io.Serializable

import t2.c_2

/**
 * PM readings default to 0.0, so an absent reading looks like zero.
 */
data class ItemHomeEnvirBean(

	@field:c_2("dataTime")
	var dataTime: String = "",

	@field:c_2("dataTimeKey")
	var dataTimeKey: String = "",

	@field:c_2("pm10")
	var pm10: Double = 0.0,

	@field:c_2("pm25")
	var pm25: Double = 0.0
) : Serializable
