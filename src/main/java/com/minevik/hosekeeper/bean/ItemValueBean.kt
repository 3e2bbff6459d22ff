package com.minevik.hosekeeper.bean

import java.util.ArrayList

import t2.c_2

/**
 * Unlike ItemOtherBean, valueList defaults to null, so callers must null-check it.
 */
data class ItemValueBean(
    //值列表
    @c_2("valueList")
    var valueList: ArrayList<Tsp>? = null
)
