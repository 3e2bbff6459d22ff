/* BottomBar — the main screen's bottom bar of BottomTabs, one selected at a time; a tap tells the listener the new and the previous index. */
package com.minevik.hosekeeper.view.bottombar

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class BottomBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val tabs = ArrayList<BottomTab>()
    private var listener: ((BottomTab, Int, Int) -> Unit)? = null
    /**
     * -1 until a tab is selected; it changes only through setSelectState.
     */
    var selectedIndex: Int = -1
        private set

    init {
        orientation = HORIZONTAL
    }

    /**
     * Replaces the bar's tabs, and each one gets an equal share of the width (width 0, weight 1).
     * selectedIndex is not reset here.
     */
    fun setTabs(vararg newTabs: BottomTab) {
        removeAllViews()
        tabs.clear()
        newTabs.forEachIndexed { index, tab ->
            tabs.add(tab)
            addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
            tab.setOnClickListener {
                // The previous index is read before setSelectState overwrites it, so a tap on the
                // already-selected tab reports the same index twice.
                val prev = selectedIndex
                setSelectState(index)
                listener?.invoke(tab, index, prev)
            }
        }
    }

    fun setOnSelectedListener(l: (BottomTab, Int, Int) -> Unit) {
        listener = l
    }

    fun setSelectState(index: Int) {
        // An index out of range is ignored, and both the selection and selectedIndex stay
        // unchanged.
        if (index !in tabs.indices) return
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
        selectedIndex = index
    }
}
