package com.minevik.hosekeeper.utils

import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout

/**
 * Posted after a fixed TabLayout is laid out: gives every tab view start/end margins of
 * startOffset px, so the indicator under each tab is narrower than the tab's share.
 */
class TabIndicatorRunnable(private val startOffset: Int, private val tab: TabLayout) : Runnable {
    override fun run() {
        for (i in 0 until tab.tabCount) {
            val view = tab.getTabAt(i)?.view ?: continue
            val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: continue
            params.marginStart = startOffset
            params.marginEnd = startOffset
            view.layoutParams = params
        }
    }
}
