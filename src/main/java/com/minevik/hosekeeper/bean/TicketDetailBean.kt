package com.minevik.hosekeeper.bean

import java.io.Serializable
import t2.c_2

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Java
 * serialization of this bean succeeds only if every non-null Forward and ItemAlarmImageBean
 * element is Serializable. imagParams, imgUrl and the other nullable fields can hold null, so
 * callers must check them. level defaults to 1, while the other Int fields default to 0.
 */
data class TicketDetailBean(
    @c_2("branchFactory")
    var branchFactory: String = "",
    @c_2("branchFactoryId")
    var branchFactoryId: Int = 0,
    @c_2("categoryId")
    var categoryId: String = "",
    @c_2("createId")
    var createId: Int = 0,
    @c_2("createTime")
    var createTime: String = "",
    @c_2("customerId")
    var customerId: Int = 0,
    @c_2("desc")
    var desc: String = "",
    @c_2("deviceName")
    var deviceName: String = "",
    @c_2("deviceNo")
    var deviceNo: String = "",
    @c_2("eventTime")
    var eventTime: String = "",
    @c_2("forwards")
    var forwards: ArrayList<Forward>? = ArrayList(),
    @c_2("handleState")
    var handleState: Int = 0,
    @c_2("handleValue")
    var handleValue: Double? = 0.0,
    /**
     * 图片
     */
    @c_2("imagParams")
    var imagParams: ArrayList<ItemAlarmImageBean>? = null,

    @c_2("measure")
    var measure: String = "",
    /**
     * 指标Id
     */
    @c_2("metric")
    var metric: String = "",
    @c_2("realtimeValue")
    var realtimeValue: Double? = 0.0,
    @c_2("reason")
    var reason: String = "",

    @c_2("rule")
    var rule: Int = 0,
    /**
     * 信号号码
     */
    @c_2("signalNo")
    var signalNo: String = "",
    /**
     * 阈值
     */
    @c_2("threshold")
    var threshold: Double = 0.0,
    @c_2("triggerType")
    var triggerType: Int = 0,
    @c_2("typeId")
    var typeId: String = "",
    @c_2("typeName")
    var typeName: String = "",
    @c_2("unit")
    var unit: String = "",
    @c_2("urging")
    var urging: Int = 0,
    @c_2("value")
    var value: Double = 0.0,
    @c_2("warnType")
    var warnType: Int = 0,
    @c_2("workTicketNo")
    var workTicketNo: String = "",
    /**
     * 事件名称
     */
    @c_2("eventName")
    var eventName: String = "",
    /**
     * 告警图片
     */
    @c_2("alarmImags")
    var alarmImags: ArrayList<ItemAlarmImageBean>? = ArrayList(),
    /**
     * 告警溯源
     */
    @c_2("sourceTrace")
    var sourceTrace: String? = "",
    /**
     * 告警等级
     */
    @c_2("level")
    var level: Int = 1,
    @c_2("mainSubmit")
    var mainSubmit: Int = 0,
    @c_2("imgUrl")
    var imgUrl: String? = null
):Serializable
