package com.minevik.hosekeeper.bean

import java.io.Serializable
import java.util.ArrayList

import t2.c_2

/**
 * 描述: 设备详情
 */
data class DeviceDusterInfoBean (

    @c_2("deviceName")
    var deviceName : String = "",

    @c_2("deviceNo")
    var deviceNo : String = "",

    @c_2("lastTypeName")
    var lastTypeName: String = "",

    @c_2("otherList")
    var otherList: ArrayList<ItemOtherBean> = arrayListOf(),

    @c_2("realStatus")
    var realStatus : Int = 0,

    @c_2("startStopList")
    var startStopList: ArrayList<ItemOtherBean> = arrayListOf()

) : Serializable
