package com.minevik.hosekeeper.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One hourly mean; hourTime is "yyyy-MM-dd HH:mm", avgValue is null for an hour without data.
 */
data class Pm10(
    @SerializedName("hourTime")
    var hourTime: String = "",
    @SerializedName("avgValue")
    var avgValue: Double? = null
) : Serializable
