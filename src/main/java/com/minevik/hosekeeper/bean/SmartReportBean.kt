/*
 * Holds one smart report as parsed from JSON by Gson, with each `SerializedName` key matching its
 * property name exactly. Readings such as pm25, pm10 and tsp sit beside four `Monitor` lists (car
 * washing, government, monitor, vehicle), each with its own Int count field. Every count is kept
 * separately, so nothing here ties a count to the size of its list.
 */
package com.minevik.hosekeeper.bean

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor. Gson can use it,
 * and keys missing from the JSON then keep these defaults. The four `Monitor` lists are nullable,
 * unlike `cqPm10`.
 */
data class SmartReportBean(
    @SerializedName("airQuality")
    var airQuality: String = "",
    @SerializedName("carWashingCount")
    var carWashingCount: Int = 0,
    @SerializedName("carWashingList")
    var carWashingList: ArrayList<Monitor>? = arrayListOf(),
    @SerializedName("compared")
    var compared: String = "",
    @SerializedName("countXiChe")
    var countXiChe: Int = 0,
    @SerializedName("cqPm10")
    var cqPm10: ArrayList<CqPm10> = arrayListOf(),
    @SerializedName("governmentCount")
    var governmentCount: Int = 0,
    @SerializedName("governmentList")
    var governmentList: ArrayList<Monitor>? = arrayListOf(),
    @SerializedName("kqzl")
    var kqzl: String = "",
    @SerializedName("monitorCount")
    var monitorCount: Int = 0,
    @SerializedName("monitorList")
    var monitorList: ArrayList<Monitor>? = arrayListOf(),
    @SerializedName("oneValue")
    var oneValue: String = "",
    @SerializedName("pm10")
    var pm10: Double = 0.0,
    @SerializedName("pm25")
    var pm25: Double = 0.0,
    @SerializedName("tsp")
    var tsp: Double = 0.0,
    @SerializedName("tspConcentration")
    var tspConcentration: String = "",
    @SerializedName("twoValue")
    var twoValue: String = "",
    @SerializedName("vehicleCount")
    var vehicleCount: Int = 0,
    @SerializedName("vehicleList")
    var vehicleList: ArrayList<Monitor>? = arrayListOf(),
    @SerializedName("wjxw")
    var wjxw: Int = 0,
    @SerializedName("pm25AvgStatus")
    var pm25AvgStatus: Int = 0,
    @SerializedName("pm10AvgStatus")
    var pm10AvgStatus: Int = 0,
    @SerializedName("tspAvgStatus")
    var tspAvgStatus: Int = 0

)
