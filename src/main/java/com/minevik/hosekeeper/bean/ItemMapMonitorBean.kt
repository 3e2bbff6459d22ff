package com.minevik.hosekeeper.bean

import java.io.Serializable

import t2.c_2

/**
 * Every parameter has a default, so a no-argument constructor exists. Missing pm10 and tsp
 * readings stay null, while lat and lng fall back to 0.0.
 */
data class ItemMapMonitorBean(
    @c_2("address")
    var address: String = "",
    @c_2("createTime")
    var createTime: String = "",
    @c_2("customerId")
    var customerId: Int = 0,
    @c_2("deviceName")
    var deviceName: String = "",
    @c_2("deviceNo")
    var deviceNo: String = "",
    @c_2("lat")
    var lat: Double = 0.0,
    @c_2("lng")
    var lng: Double = 0.0,
    @c_2("pm10")
    var pm10: Double? = null,
    @c_2("pollutionLevel")
    var pollutionLevel: String = "",
    @c_2("status")
    var status: Int = 0,
    @c_2("typeId")
    var typeId: String? = "",
    @c_2("areaName")
    var areaName: String = "",
    @c_2("technologyName")
    var technologyName: String = "",
    @c_2("typeName")
    var typeName: String = "",
    @c_2("tsp")
    var tsp: Double? = null
):Serializable
