/*
 * Minimal device identity, name and number, both empty strings when absent.
 */
package com.minevik.hosekeeper.bean

import com.google.gson.annotations.SerializedName

data class DeviceBean(
    @SerializedName("deviceName")
    var deviceName: String = "",
    @SerializedName("deviceNo")
    var deviceNo: String = ""
)
