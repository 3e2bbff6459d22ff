package com.minevik.hosekeeper.bean

import t2.c_2
import java.io.Serializable

/**
 * The value list defaults to null, not empty. Nothing here keeps count equal to its size.
 */
data class HomeControlBean(
    @c_2("count")
    var count: Int = 0,
    @c_2("value")
    var value: ArrayList<ItemControlValue>? = null
) : Serializable
