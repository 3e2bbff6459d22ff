/*
 * Describes one image attached to an alarm, with each field read by Gson from its named key.
 */
package com.minevik.hosekeeper.bean

import java.io.Serializable

import com.google.gson.annotations.SerializedName

/**
 * imageUrl takes its value from either the imageUrl key or the url key, so both JSON shapes fill
 * the same field.
 */
data class ItemAlarmImageBean(
    @SerializedName("alarmId")
    var alarmId: String = "",
    @SerializedName("createTime")
    var createTime: String = "",
    @SerializedName("id")
    var id: String = "",
    @SerializedName("imageUrl", alternate = ["url"])
    var imageUrl: String = "",
    @SerializedName("workTicketNo")
    var workTicketNo: String = ""
): Serializable {

}
