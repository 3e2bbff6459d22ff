package com.minevik.hosekeeper.bean

import java.io.Serializable

import t2.c_2

/**
 * 统计排名model
 */
data class RankRecord(
    // 地区
    @c_2("area")
    var area: String = "",
    @c_2("deviceName")
    var deviceName: String = "",
    @c_2("deviceNo")
    var deviceNo: String = "",
    // 设备数量
    @c_2("devicecount")
    var deviceCount: Int = 0,
    // TDC值
    @c_2("tdc")
    var tdc: Double = 0.0,
    // 平均TDC值
    @c_2("avg_value")
    var avgValue: Double = 0.0
) : Serializable
