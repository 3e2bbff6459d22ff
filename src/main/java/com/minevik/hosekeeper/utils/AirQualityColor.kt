package com.minevik.hosekeeper.utils

// AirQualityColor: the level colour of a PM2.5 or PM10 (µg/m³) or TSP (mg/m³) reading.

import android.graphics.Color

object AirQualityColor {

    // the six level colours of the home screen's levels (One … Six)
    private val LEVEL_COLORS = intArrayOf(
        Color.parseColor("#00B709"), Color.parseColor("#FFD112"), Color.parseColor("#E68E0A"),
        Color.parseColor("#F64747"), Color.parseColor("#F64747"), Color.parseColor("#CB0606")
    )

    // upper bounds of levels 1..5 (GB 3095 / HJ 633 24-hour breakpoints); above the last is level 6
    private val PM25_LIMITS = doubleArrayOf(35.0, 75.0, 115.0, 150.0, 250.0)
    private val PM10_LIMITS = doubleArrayOf(50.0, 150.0, 250.0, 350.0, 420.0)
    // TSP in mg/m³: 0.12 and 0.3 are the 24-hour grade I/II limits, the rest step on from there
    private val TSP_LIMITS = doubleArrayOf(0.12, 0.3, 0.5, 0.8, 1.0)

    private fun colorOf(value: Double, limits: DoubleArray): Int {
        val level = limits.indexOfFirst { value <= it }
        return LEVEL_COLORS[if (level < 0) LEVEL_COLORS.size - 1 else level]
    }

    @JvmStatic
    fun pm25Color(value: Double): Int = colorOf(value, PM25_LIMITS)

    @JvmStatic
    fun pm10Color(value: Double): Int = colorOf(value, PM10_LIMITS)

    @JvmStatic
    fun tspColor(value: Double): Int = colorOf(value, TSP_LIMITS)

    @JvmStatic
    fun getPm25Color(value: Double): Int = pm25Color(value)

    @JvmStatic
    fun getPm10Color(value: Double): Int = pm10Color(value)
}
