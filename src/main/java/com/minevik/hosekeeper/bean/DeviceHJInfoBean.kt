package com.minevik.hosekeeper.bean

import java.io.Serializable
import java.util.ArrayList

import com.google.gson.annotations.SerializedName

/**
 * 描述: 设备环境详情信息
 */
data class DeviceHJInfoBean(
    @SerializedName("alarmCount")
    var alarmCount: Int = 0,

    @SerializedName("deviceNo")
    var deviceNo: String = "",

    @SerializedName("deviceName")
    var deviceName: String = "",

    @SerializedName("exceptionCount")
    var exceptionCount: Int = 0,

    @SerializedName("historyListMap")
    var historyListMap: HistoryListMap? = HistoryListMap(),

    @SerializedName("lastTypeName")
    var lastTypeName: String = "",

    @SerializedName("pm10RealTime")
    var pm10RealTime: Double = 0.0,

    @SerializedName("pm2_5RealTime")
    var pm25RealTime: Double = 0.0,

    @SerializedName("pm25Unit")
    var pm25Unit: String = "",

    @SerializedName("pm10Unit")
    var pm10Unit: String = "",

    @SerializedName("realStatus")
    var realStatus : Int = 0,

    @SerializedName("listMap")
    var listMap: ArrayList<Pm10>? = arrayListOf(),

    @SerializedName("tspRealTime")
    var tspRealTime: Double = 0.0,

    @SerializedName("tspUnit")
    var tspUnit: String = "",

    @SerializedName("vdmDetailResult")
    var vdmDetailResult: VdmInfoBean? = null
) : Serializable
