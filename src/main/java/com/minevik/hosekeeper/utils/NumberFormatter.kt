/* Number, dp and colour helpers: fixed digits rounded HALF_UP, dp to px, and the colours of the app's resources. */
package com.minevik.hosekeeper.utils

import android.content.res.Resources
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import java.math.BigDecimal
import java.math.RoundingMode

object NumberFormatter {

    /**
     * Parses value's toString rather than its binary double, so 2.675 with digits 2 gives 2.68.
     * HALF_UP rounds 0.125 to 0.13, and toPlainString never uses exponent notation.
     */
    @JvmStatic
    fun format(value: Number, digits: Int): String =
        BigDecimal(value.toString()).setScale(digits, RoundingMode.HALF_UP).toPlainString()

    /**
     * Unrounded pixels, using the system display density rather than any one context's density.
     */
    @JvmStatic
    fun dpToPxFloat(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel for positive values: 3dp at density
     * 2.625 is 7.875, which becomes 8.
     */
    @JvmStatic
    fun dpToPx(dp: Int): Int = (dpToPxFloat(dp.toFloat()) + 0.5f).toInt()

    @JvmStatic
    fun dp(dp: Int): Int = dpToPx(dp)

    @JvmStatic
    fun dp2px(dp: Int): Int = dpToPx(dp)

    @JvmStatic
    fun toPx(dp: Int): Int = dpToPx(dp)

    /**
     * Resolves the colour through the context returned by ActivityUtils.getApp().
     */
    @JvmStatic
    fun getColorInt(@ColorRes id: Int): Int = ContextCompat.getColor(ActivityUtils.getApp(), id)

    @JvmStatic
    fun getColor(@ColorRes id: Int): Int = getColorInt(id)
}

fun dpToPx(dp: Int): Int = NumberFormatter.dpToPx(dp)

fun dpToPx(dp: Float): Int = (NumberFormatter.dpToPxFloat(dp) + 0.5f).toInt()

fun dpToPxFloat(dp: Float): Float = NumberFormatter.dpToPxFloat(dp)

fun dp2px(dp: Int): Int = NumberFormatter.dpToPx(dp)

val Int.dp: Int get() = NumberFormatter.dpToPx(this)

fun Number.format(digits: Int): String = NumberFormatter.format(this, digits)

fun getResColor(@ColorRes id: Int): Int = NumberFormatter.getColorInt(id)
