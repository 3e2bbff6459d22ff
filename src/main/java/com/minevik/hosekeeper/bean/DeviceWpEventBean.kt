/*
 * Carries one device event record deserialized by Gson, and implements Serializable so that a
 * whole record can be put into an Intent or Bundle extra.
 */
package com.minevik.hosekeeper.bean

import java.io.Serializable
import com.google.gson.annotations.SerializedName

/**
 * customerId and fileLength are typed Any, so Gson stores whatever JSON type arrives in them; a
 * JSON number becomes a Double, and readers must check the type before casting.
 */
data class DeviceWpEventBean (
    @SerializedName("createTime")
    var createTime: String = "",
    @SerializedName("customerId")
    var customerId: Any = "",
    @SerializedName("describe")
    var describe: String = "",
    @SerializedName("describe1")
    var describe1: String = "",
    @SerializedName("describe2")
    var describe2: String = "",
    @SerializedName("deviceName")
    var deviceName: String = "",
    @SerializedName("deviceNo")
    var deviceNo: String = "",
    @SerializedName("fileLength")
    var fileLength: Any = "",
    @SerializedName("fileName")
    var fileName: String = "",
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("instructType")
    var instructType: Int = 0,
    @SerializedName("isFind")
    var isFind: Int = 0,
    @SerializedName("position")
    var position: String = "",
    @SerializedName("result")
    var result: String = "",
    @SerializedName("triggerType")
    var triggerType: Int = 0

) : Serializable
