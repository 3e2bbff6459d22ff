/*
 * Shows one Tsp record in a focusable popup inflated from popup_tsp and sized to its content. The
 * transparent background and outside-touch setting let a tap outside close it. setData writes the
 * record's time and the state text from StartAdapter.startState.
 */
package com.minevik.hosekeeper.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.minevik.hosekeeper.adapter.StartAdapter
import com.minevik.hosekeeper.bean.Tsp
import com.minevik.manager315.R

/** Drop-down card of one start/stop record: its time and state. */
class TspPopup(activity: Activity) : PopupWindow(
    LayoutInflater.from(activity).inflate(R.layout.popup_tsp, null),
    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
) {
    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
    }

    fun setData(tsp: Tsp) {
        contentView.findViewById<TextView>(R.id.popup_time).text = tsp.dataTime
        contentView.findViewById<TextView>(R.id.popup_state).text = StartAdapter.startState(tsp)
    }
}
