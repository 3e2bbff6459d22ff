package com.minevik.hosekeeper.activity

import com.github.mikephil.charting.formatter.ValueFormatter
import com.minevik.hosekeeper.utils.DateUtils

/**
 * X 轴时间格式化
 */
class TimeAxisFormatter : ValueFormatter() {

    /**
     * Receives the epoch-millisecond x value, and the date part is dropped.
     */
    override fun getFormattedValue(value: Float): String {
        val timeMillis = value.toLong()
        val format = DateUtils.format(timeMillis, "HH:mm")
        return DateUtils.format(timeMillis, "HH:mm")
    }
}
