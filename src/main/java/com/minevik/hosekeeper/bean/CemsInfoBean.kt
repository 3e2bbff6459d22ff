/*
 * Gson-mapped device status record with name, number, last type name, an integer real status and
 * an optional list of item maps that stays null when absent.
 */
package com.minevik.hosekeeper.bean

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

data class CemsInfoBean(
    @SerializedName("deviceName")
    var deviceName: String = "",
    @SerializedName("deviceNo")
    var deviceNo: String = "",
    @SerializedName("lastTypeName")
    var lastTypeName: String = "",
    @SerializedName("realStatus")
    var realStatus: Int = 0,
    @SerializedName("listMap")
    var listMap: ArrayList<ItemMapBean>? = null
)
