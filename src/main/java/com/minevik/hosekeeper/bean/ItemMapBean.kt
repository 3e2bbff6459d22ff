package com.minevik.hosekeeper.bean

import java.util.ArrayList

import t2.c_2

/**
 * list defaults to null, not empty, so check it before iterating.
 */
data class ItemMapBean(
    @field:c_2("unit")
    var unit: String = "",

    @field:c_2("name")
    var name: String = "",

    @field:c_2("list")
    var list: ArrayList<DataBean>? = null
)
