package com.minevik.hosekeeper.bean

import t2.c_2
import java.io.Serializable

/**
 * Both lists start empty but are nullable, so callers must handle null. Both hold Pm10 elements.
 */
data class HistoryListMap(
    @c_2("pm10List")
    var pm10List: ArrayList<Pm10>? = ArrayList(),
    @c_2("pm25List")
    var pm25List: ArrayList<Pm10>? = ArrayList()
) : Serializable
