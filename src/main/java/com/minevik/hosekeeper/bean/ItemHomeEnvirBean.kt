/*
 * Holds one pm10 and pm25 reading together with its time text and time key, as parsed by Gson.
 */
package com.minevik.hosekeeper.bean

import java.io.Serializable

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so absent keys leave 0.0 or empty text.
 */
data class ItemHomeEnvirBean(

	@field:SerializedName("dataTime")
	var dataTime: String = "",

	@field:SerializedName("dataTimeKey")
	var dataTimeKey: String = "",

	@field:SerializedName("pm10")
	var pm10: Double = 0.0,

	@field:SerializedName("pm25")
	var pm25: Double = 0.0
) : Serializable
