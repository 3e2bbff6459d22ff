package com.minevik.hosekeeper.bean

import java.io.Serializable
import java.util.ArrayList

import t2.c_2

/**
 * 描述: 设备环境详情信息
 */
data class DeviceHJInfoBean(
    @c_2("alarmCount")
    var alarmCount: Int = 0,

    @c_2("deviceNo")
    var deviceNo: String = "",

    @c_2("deviceName")
    var deviceName: String = "",

    @c_2("exceptionCount")
    var exceptionCount: Int = 0,

    @c_2("historyListMap")
    var historyListMap: HistoryListMap? = HistoryListMap(),

    @c_2("lastTypeName")
    var lastTypeName: String = "",

    @c_2("pm10RealTime")
    var pm10RealTime: Double = 0.0,

    @c_2("pm2_5RealTime")
    var pm25RealTime: Double = 0.0,

    @c_2("pm25Unit")
    var pm25Unit: String = "",

    @c_2("pm10Unit")
    var pm10Unit: String = "",

    @c_2("realStatus")
    var realStatus : Int = 0,

    @c_2("listMap")
    var listMap: ArrayList<Pm10>? = arrayListOf(),

    @c_2("tspRealTime")
    var tspRealTime: Double = 0.0,

    @c_2("tspUnit")
    var tspUnit: String = "",

    @c_2("vdmDetailResult")
    var vdmDetailResult: VdmInfoBean? = null
) : Serializable
