package com.minevik.hosekeeper.bean

import com.google.gson.annotations.SerializedName

/**
 * vdm 图片列表

 */
data class ItemVdmImgBean(
    @field:SerializedName("collectionTime")
    var collectionTime: String = "",

    @field:SerializedName("createTime")
    var createTime: String = "",

    @field:SerializedName("customerId")
    var customerId: String = "",

    @field:SerializedName("deviceNo")
    var deviceNo: String = "",

    @field:SerializedName("id")
    var id: Int = 0,

    @field:SerializedName("imgUrl")
    var imgUrl: String = "",

    @field:SerializedName("isAlarm")
    var isAlarm: Boolean = false,

    @field:SerializedName("signalNo")
    var signalNo: String = "",

    @field:SerializedName("value")
    var value: Double? = 0.0

)
