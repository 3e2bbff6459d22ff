package com.minevik.hosekeeper.bean

import java.io.Serializable
import java.util.ArrayList

import com.google.gson.annotations.SerializedName

/**
 * 描述: 设备详情
 */
data class DeviceDusterInfoBean (

    @SerializedName("deviceName")
    var deviceName : String = "",

    @SerializedName("deviceNo")
    var deviceNo : String = "",

    @SerializedName("lastTypeName")
    var lastTypeName: String = "",

    @SerializedName("otherList")
    var otherList: ArrayList<ItemOtherBean> = arrayListOf(),

    @SerializedName("realStatus")
    var realStatus : Int = 0,

    @SerializedName("startStopList")
    var startStopList: ArrayList<ItemOtherBean> = arrayListOf()

) : Serializable
