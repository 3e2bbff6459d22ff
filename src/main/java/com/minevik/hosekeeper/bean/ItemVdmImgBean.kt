package com.minevik.hosekeeper.bean

import t2.JsonName

/**
 * vdm 图片列表

 */
data class ItemVdmImgBean(
    @field:JsonName("collectionTime")
    var collectionTime: String = "",

    @field:JsonName("createTime")
    var createTime: String = "",

    @field:JsonName("customerId")
    var customerId: String = "",

    @field:JsonName("deviceNo")
    var deviceNo: String = "",

    @field: JsonName("id")
    var id: Int = 0,

    @field:JsonName("imgUrl")
    var imgUrl: String = "",

    @field:JsonName("isAlarm")
    var isAlarm: Boolean = false,

    @field:JsonName("signalNo")
    var signalNo: String = "",

    @field:JsonName("value")
    var value: Double? = 0.0

)
