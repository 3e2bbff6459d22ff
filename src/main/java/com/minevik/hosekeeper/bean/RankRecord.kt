package com.minevik.hosekeeper.bean

import java.io.Serializable

import com.google.gson.annotations.SerializedName

/**
 * 统计排名model
 */
data class RankRecord(
    // 地区
    @SerializedName("area")
    var area: String = "",
    @SerializedName("deviceName")
    var deviceName: String = "",
    @SerializedName("deviceNo")
    var deviceNo: String = "",
    // 设备数量
    @SerializedName("devicecount")
    var deviceCount: Int = 0,
    // TDC值
    @SerializedName("tdc")
    var tdc: Double = 0.0,
    // 平均TDC值
    @SerializedName("avg_value")
    var avgValue: Double = 0.0
) : Serializable
