package com.minevik.hosekeeper.activity

import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Y 轴值格式化
 */
class ValueAxisFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        // Float.toString can give exponent form, such as "1.0E-4", before it is cut to 6 characters.
        return value.toString().take(6)
    }
}
