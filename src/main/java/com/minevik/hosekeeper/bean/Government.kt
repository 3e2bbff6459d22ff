package com.minevik.hosekeeper.bean

import t2.c_2
import java.io.Serializable

/**
 * Each instance gets its own empty list, and serialization requires Value to be serializable.
 */
data class Government(
    @c_2("deviceName")
    var deviceName: String = "",
    @c_2("deviceNo")
    var deviceNo: String = "",
    @c_2("valueList")
    var valueList: ArrayList<Value> = ArrayList()
) : Serializable
