/* KeyboardUtil — screen metrics (status bar height, screen size, dp to px) and whether a touch falls outside the focused EditText. */
package com.minevik.hosekeeper.utils

import android.content.Context
import android.content.res.Resources
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

object KeyboardUtil {
    @JvmStatic
    fun getStatusBarHeight(): Int {
        val res = Resources.getSystem()
        // Looks the platform's status_bar_height dimension up by name; the result is 0 when the
        // system has no such resource.
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun screenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun screenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel: 10dp at density 2.75 is 27.5
     * + 0.5, giving 28px.
     */
    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun isTouchOutside(focus: View?, ev: MotionEvent): Boolean {
        // Only a DOWN on a focused EditText can count as outside; any other action or focus target
        // returns false.
        if (focus !is EditText || ev.action != MotionEvent.ACTION_DOWN) return false
        val location = IntArray(2)
        focus.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        // The bounds are exclusive, so a touch exactly on the field's edge counts as outside. Raw
        // screen coordinates are compared with getLocationOnScreen's screen coordinates.
        return !(ev.rawX > left && ev.rawX < left + focus.width &&
                ev.rawY > top && ev.rawY < top + focus.height)
    }

    @JvmStatic
    fun notifyArrived(context: Context) {
    }
}
