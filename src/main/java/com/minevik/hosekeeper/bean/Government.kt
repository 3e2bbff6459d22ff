/*
 * Groups a device number and name with a list of Value entries read from the JSON key valueList.
 */
package com.minevik.hosekeeper.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Government(
    @SerializedName("deviceName")
    var deviceName: String = "",
    @SerializedName("deviceNo")
    var deviceNo: String = "",
    @SerializedName("valueList")
    var valueList: ArrayList<Value> = ArrayList()
) : Serializable
