/*
 * Holds the details of one work ticket and its alarm, filled by Gson from JSON whose keys match
 * each @SerializedName. Every constructor parameter has a default, so Kotlin also generates a
 * no-argument constructor. Gson can then build the object with those defaults and overwrite only
 * the keys present in the JSON. Implementing Serializable lets the whole object, including its
 * nested lists, travel through Java serialization.
 */
package com.minevik.hosekeeper.bean

import java.io.Serializable
import com.google.gson.annotations.SerializedName

/**
 * When a key is absent, most fields keep an empty string or zero, but level starts at 1. forwards
 * and alarmImags start as empty lists, while imagParams and imgUrl start as null. handleValue,
 * realtimeValue, forwards, imagParams, alarmImags, sourceTrace and imgUrl are declared nullable,
 * so callers must null-check them.
 */
data class TicketDetailBean(
    @SerializedName("branchFactory")
    var branchFactory: String = "",
    @SerializedName("branchFactoryId")
    var branchFactoryId: Int = 0,
    @SerializedName("categoryId")
    var categoryId: String = "",
    @SerializedName("createId")
    var createId: Int = 0,
    @SerializedName("createTime")
    var createTime: String = "",
    @SerializedName("customerId")
    var customerId: Int = 0,
    @SerializedName("desc")
    var desc: String = "",
    @SerializedName("deviceName")
    var deviceName: String = "",
    @SerializedName("deviceNo")
    var deviceNo: String = "",
    @SerializedName("eventTime")
    var eventTime: String = "",
    @SerializedName("forwards")
    var forwards: ArrayList<Forward>? = ArrayList(),
    @SerializedName("handleState")
    var handleState: Int = 0,
    @SerializedName("handleValue")
    var handleValue: Double? = 0.0,
    /**
     * 图片
     */
    @SerializedName("imagParams")
    var imagParams: ArrayList<ItemAlarmImageBean>? = null,

    @SerializedName("measure")
    var measure: String = "",
    /**
     * 指标Id
     */
    @SerializedName("metric")
    var metric: String = "",
    @SerializedName("realtimeValue")
    var realtimeValue: Double? = 0.0,
    @SerializedName("reason")
    var reason: String = "",

    @SerializedName("rule")
    var rule: Int = 0,
    /**
     * 信号号码
     */
    @SerializedName("signalNo")
    var signalNo: String = "",
    /**
     * 阈值
     */
    @SerializedName("threshold")
    var threshold: Double = 0.0,
    @SerializedName("triggerType")
    var triggerType: Int = 0,
    @SerializedName("typeId")
    var typeId: String = "",
    @SerializedName("typeName")
    var typeName: String = "",
    @SerializedName("unit")
    var unit: String = "",
    @SerializedName("urging")
    var urging: Int = 0,
    @SerializedName("value")
    var value: Double = 0.0,
    @SerializedName("warnType")
    var warnType: Int = 0,
    @SerializedName("workTicketNo")
    var workTicketNo: String = "",
    /**
     * 事件名称
     */
    @SerializedName("eventName")
    var eventName: String = "",
    /**
     * 告警图片
     */
    @SerializedName("alarmImags")
    var alarmImags: ArrayList<ItemAlarmImageBean>? = ArrayList(),
    /**
     * 告警溯源
     */
    @SerializedName("sourceTrace")
    var sourceTrace: String? = "",
    /**
     * 告警等级
     */
    @SerializedName("level")
    var level: Int = 1,
    @SerializedName("mainSubmit")
    var mainSubmit: Int = 0,
    @SerializedName("imgUrl")
    var imgUrl: String? = null
):Serializable
