package com.minevik.hosekeeper.activity

import com.github.mikephil.charting.formatter.ValueFormatter
import l4.r

/**
 * Y 轴值格式化
 */
class ValueAxisFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        // Float.toString can give exponent form, such as "1.0E-4", before reaching E0.
        return r.E0(value.toString(), 6)
    }
}
