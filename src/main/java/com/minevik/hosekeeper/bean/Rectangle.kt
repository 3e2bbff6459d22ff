package com.minevik.hosekeeper.bean

import t2.c_2

/**
 * Not Serializable, unlike its sibling beans; value defaults to an empty list.
 */
data class Rectangle(
    @c_2("avg")
    var avg: String = "",
    @c_2("avgValue")
    var avgValue: Double = 0.0,
    @c_2("name")
    var name: String = "",
    @c_2("value")
    var value: List<SmartValue> = emptyList(),
    @c_2("valueUnit")
    var valueUnit: String = ""
)
