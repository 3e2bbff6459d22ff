/*
 * Holds one alarm record read from JSON through Gson, with each property filled from the key named
 * in its SerializedName annotation. Being Serializable lets an instance go through Java
 * serialization, which also requires any non-null alarmImag value to be serializable.
 */
package com.minevik.hosekeeper.bean

import java.io.Serializable
import com.google.gson.annotations.SerializedName

/**
 * Because every constructor parameter has a default, Kotlin emits a no-argument constructor that
 * Gson can use, so keys absent from the JSON keep these defaults. An explicit JSON null can still
 * land in a non-nullable field through reflection.
 */
data class WarnDetailBean(
    //报警关联图片
    @SerializedName("alarmImag")
    var alarmImag: ItemAlarmImageBean? = null,
    @SerializedName("branchFactory")
    var branchFactory: String? = "",
    @SerializedName("branchFactoryId")
    var branchFactoryId: Int = 0,
    @SerializedName("categoryId")
    var categoryId: String = "",
    @SerializedName("createTime")
    var createTime: String = "",
    @SerializedName("customerId")
    var customerId: Int = 0,
    @SerializedName("deviceName")
    var deviceName: String = "",
    @SerializedName("deviceNo")
    var deviceNo: String = "",
    @SerializedName("eventName")
    var eventName: String? = "",
    @SerializedName("eventTime")
    var eventTime: String = "",
    @SerializedName("eventType")
    var eventType: Int = 0,
    @SerializedName("handleId")
    var handleId: Int = 0,
    @SerializedName("id")
    var id: String = "",
    @SerializedName("metric")
    var metric: String? = "",
    @SerializedName("rule")
    var rule: Int = 0,
    @SerializedName("signalNo")
    var signalNo: String = "",
    @SerializedName("state")
    var state: Int = 0,
    @SerializedName("threshold")
    var threshold: Double = 0.0,
    @SerializedName("typeId")
    var typeId: Long = 0,
    @SerializedName("typeName")
    var typeName: String = "",
    @SerializedName("unit")
    var unit: String? = "",
    @SerializedName("value")
    var value: Double = 0.0,
    @SerializedName("workTicketNo")
    var workTicketNo: String = "",
    @SerializedName("offlineTime")
    var offlineTime: String = ""
) : Serializable
