package com.minevik.hosekeeper.bean

import t2.c_2

/**
 * lat and lng default to 0.0, so a record without coordinates sits at 0,0; status also defaults to
 * 0.
 */
data class ItemMapGovernBean(

	@field:c_2("address")
	var address: String = "",

	@field:c_2("areaName")
	var areaName: String = "",

	@field:c_2("deviceName")
	var deviceName: String = "",

	@field:c_2("deviceNo")
	var deviceNo: String = "",

	@field:c_2("lat")
	var lat: Double = 0.0,

	@field:c_2("lng")
	var lng: Double = 0.0,

	@field:c_2("status")
	var status: Int = 0,

	@field:c_2("technologyName")
	var technologyName: String = "",

	@field:c_2("typeId")
	var typeId: String = "",

	@field:c_2("typeName")
	var typeName: String = ""
)
