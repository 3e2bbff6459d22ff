/*
 * Holds one device's number, name, last type name, numeric status and a nested DeviceListPage,
 * each filled by Gson from the JSON key named in @SerializedName.
 */
package com.minevik.hosekeeper.bean

import com.google.gson.annotations.SerializedName

data class DeviceWpInfoBean(
    @SerializedName("deviceNo")
    var deviceNo: String = "",
    @SerializedName("deviceName")
    var deviceName: String = "",
    @SerializedName("lastTypeName")
    var lastTypeName: String = "",
    @SerializedName("realStatus")
    var realStatus: Int = 0,
    @SerializedName("intelligentClosedLoopModelPage")
    var intelligentClosedLoopModelPage: DeviceListPage = DeviceListPage()
)
