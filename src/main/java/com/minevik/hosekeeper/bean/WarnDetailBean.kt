package com.minevik.hosekeeper.bean

import java.io.Serializable
import t2.c_2

/**
 * Every property has a default, so Kotlin also generates a no-argument constructor. Only
 * alarmImag, branchFactory, eventName, metric and unit can hold null. Java serialization of this
 * bean fails if alarmImag is non-null and not Serializable.
 */
data class WarnDetailBean(
    //报警关联图片
    @c_2("alarmImag")
    var alarmImag: ItemAlarmImageBean? = null,
    @c_2("branchFactory")
    var branchFactory: String? = "",
    @c_2("branchFactoryId")
    var branchFactoryId: Int = 0,
    @c_2("categoryId")
    var categoryId: String = "",
    @c_2("createTime")
    var createTime: String = "",
    @c_2("customerId")
    var customerId: Int = 0,
    @c_2("deviceName")
    var deviceName: String = "",
    @c_2("deviceNo")
    var deviceNo: String = "",
    @c_2("eventName")
    var eventName: String? = "",
    @c_2("eventTime")
    var eventTime: String = "",
    @c_2("eventType")
    var eventType: Int = 0,
    @c_2("handleId")
    var handleId: Int = 0,
    @c_2("id")
    var id: String = "",
    @c_2("metric")
    var metric: String? = "",
    @c_2("rule")
    var rule: Int = 0,
    @c_2("signalNo")
    var signalNo: String = "",
    @c_2("state")
    var state: Int = 0,
    @c_2("threshold")
    var threshold: Double = 0.0,
    @c_2("typeId")
    var typeId: Long = 0,
    @c_2("typeName")
    var typeName: String = "",
    @c_2("unit")
    var unit: String? = "",
    @c_2("value")
    var value: Double = 0.0,
    @c_2("workTicketNo")
    var workTicketNo: String = "",
    @c_2("offlineTime")
    var offlineTime: String = ""
) : Serializable
