/* StatusBarUtils — the light status bar flag (dark icons on a light status bar). */
package com.minevik.hosekeeper.utils

import android.view.View

object StatusBarUtils {
    @Suppress("DEPRECATION")
    @JvmStatic
    fun lightFlag(): Int = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
}
