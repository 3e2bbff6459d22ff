package com.minevik.hosekeeper.utils

// ChartColors: the "#RRGGBB" series colours, one per chart series index.

object ChartColors {

    private val COLORS = listOf(
        "#2D72F1", "#F5A623", "#00B709", "#F64747", "#8E5CF7", "#13C2C2", "#E68E0A", "#EB2F96",
        "#52C41A", "#1890FF", "#FA541C", "#722ED1", "#FADB14", "#2F4554", "#61A0A8", "#D48265",
        "#91C7AE", "#749F83", "#CA8622", "#BDA29A"
    )

    @JvmStatic
    fun colors(): List<String> = COLORS
}

fun chartColors(): List<String> = ChartColors.colors()
