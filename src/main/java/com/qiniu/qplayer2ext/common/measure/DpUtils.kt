/*
 * Converts dp to px by system density, rounding to nearest: at density 2.75, 10 dp gives 28.
 */
package com.qiniu.qplayer2ext.common.measure

import android.content.res.Resources

/**
 * dp 转 px，按系统屏幕密度计算，不需要 Context
 */
object DpUtils {
    fun dpToPx(dp: Int): Int {
        return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }
}
