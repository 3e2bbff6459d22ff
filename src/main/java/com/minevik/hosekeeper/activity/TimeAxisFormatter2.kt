package com.minevik.hosekeeper.activity

import com.github.mikephil.charting.formatter.ValueFormatter
import com.minevik.hosekeeper.utils.DateUtils

/**
 * 时间格式化
 */
class TimeAxisFormatter2: ValueFormatter() {
    /**
     * The value is a chart x value from DateUtils.parse. The label shows hours and minutes only.
     */
    override fun getFormattedValue(value: Float): String? {
        val millis = DateUtils.millis(value)
        return DateUtils.format(millis, "HH:mm")
    }
}
