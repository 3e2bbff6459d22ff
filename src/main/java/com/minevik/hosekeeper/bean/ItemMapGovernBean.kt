/*
 * Describes one device for a map: its number, name, type, technology, area, address and lat/lng
 * coordinates, read by Gson from matching keys.
 */
package com.minevik.hosekeeper.bean

import com.google.gson.annotations.SerializedName

/**
 * status is a plain Int that this class does not interpret, and lat and lng stay 0.0 when absent.
 */
data class ItemMapGovernBean(

	@field:SerializedName("address")
	var address: String = "",

	@field:SerializedName("areaName")
	var areaName: String = "",

	@field:SerializedName("deviceName")
	var deviceName: String = "",

	@field:SerializedName("deviceNo")
	var deviceNo: String = "",

	@field:SerializedName("lat")
	var lat: Double = 0.0,

	@field:SerializedName("lng")
	var lng: Double = 0.0,

	@field:SerializedName("status")
	var status: Int = 0,

	@field:SerializedName("technologyName")
	var technologyName: String = "",

	@field:SerializedName("typeId")
	var typeId: String = "",

	@field:SerializedName("typeName")
	var typeName: String = ""
)
