package com.minevik.hosekeeper.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One point of a governance device's series, shaped as Tsp.
 */
data class Value(
    @SerializedName("dataTime")
    var dataTime: String = "",
    @SerializedName("value")
    var value: Double? = null
) : Serializable
