package com.minevik.hosekeeper.bean

import com.google.gson.annotations.SerializedName

/**
 * One hourly PM10 mean of the report day; createTime is "yyyy-MM-dd HH:mm".
 */
data class CqPm10(
    @SerializedName("createTime")
    var createTime: String = "",
    @SerializedName("pm10")
    var pm10: Double = 0.0
)
