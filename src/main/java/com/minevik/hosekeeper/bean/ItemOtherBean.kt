package com.minevik.hosekeeper.bean

import java.io.Serializable
import java.util.ArrayList

import t2.c_2

/**
 * Being Serializable requires every Tsp in valueList to be serializable, or writing fails.
 */
data class ItemOtherBean(
    //单位
    @c_2("unit")
    var unit: String = "",
    //值列表
    @c_2("valueList")
    var valueList: ArrayList<Tsp> = ArrayList(),
    //值名称
    @c_2("valueName")
    var valueName: String = "",
    //值类型
    @c_2("valueType")
    var valueType: String = ""
) : Serializable
