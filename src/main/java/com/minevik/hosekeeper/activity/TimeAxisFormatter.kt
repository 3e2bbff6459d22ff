package com.minevik.hosekeeper.activity

import com.github.mikephil.charting.formatter.ValueFormatter
import com.minevik.hosekeeper.utils.DateUtils

/**
 * X 轴时间格式化
 */
class TimeAxisFormatter : ValueFormatter() {

    /**
     * Receives a chart x value from DateUtils.parse, and the date part is dropped.
     */
    override fun getFormattedValue(value: Float): String {
        val timeMillis = DateUtils.millis(value)
        return DateUtils.format(timeMillis, "HH:mm")
    }
}
