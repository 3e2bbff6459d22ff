package com.minevik.hosekeeper.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One point of a series; dataTime is "yyyy-MM-dd HH:mm", value is null where there is no reading.
 */
data class Tsp(
    @SerializedName("dataTime")
    var dataTime: String = "",
    @SerializedName("value")
    var value: Double? = null
) : Serializable
