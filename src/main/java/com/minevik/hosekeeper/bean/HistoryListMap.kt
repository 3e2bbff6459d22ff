/*
 * Holds two Pm10 lists under pm10List and pm25List; both start empty but are nullable, so callers
 * must null-check them.
 */
package com.minevik.hosekeeper.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class HistoryListMap(
    @SerializedName("pm10List")
    var pm10List: ArrayList<Pm10>? = ArrayList(),
    @SerializedName("pm25List")
    var pm25List: ArrayList<Pm10>? = ArrayList()
) : Serializable
