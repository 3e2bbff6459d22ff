/*
 * Groups a device name and number with its Tsp entries, as parsed by Gson, with empty defaults for
 * each.
 */
package com.minevik.hosekeeper.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TspDeviceInfoBean(
    @SerializedName("deviceName")
    var deviceName: String = "",
    @SerializedName("deviceNo")
    var deviceNo: String = "",
    @SerializedName("tsp")
    var tsp: ArrayList<Tsp> = arrayListOf()
):Serializable
