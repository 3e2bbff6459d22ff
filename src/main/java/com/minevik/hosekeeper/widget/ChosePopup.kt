/*
 * Builds a focusable wrap-content popup from popup_chose with three text items. A tap on any item
 * first dismisses the popup, then passes that item's text to the listener. setSelectedText colours
 * the item whose visible text equals its argument and turns the rest white, so the argument must
 * match an item's current text exactly.
 */
package com.minevik.hosekeeper.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.minevik.manager315.R

/**
 * Drop-down of the ticket list modes 我的待办 / 我的已办 / 我发起的. A tap closes it and hands the
 * chosen text to setOnChoseListener's listener; setSelectedText(text) highlights the current one.
 */
class ChosePopup(activity: Activity) : PopupWindow(
    LayoutInflater.from(activity).inflate(R.layout.popup_chose, null),
    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
) {
    private val items: List<TextView> =
        listOf(R.id.chose_todo, R.id.chose_done, R.id.chose_mine).map { contentView.findViewById(it) }
    private var listener: ((String) -> Unit)? = null

    init {
        // A transparent background drawable is set together with isOutsideTouchable, so that an
        // outside touch dismisses the popup.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        items.forEach { item ->
            item.setOnClickListener {
                dismiss()
                listener?.invoke(item.text.toString())
            }
        }
    }

    fun setOnChoseListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    fun setSelectedText(text: String) {
        items.forEach { it.setTextColor(if (it.text == text) Color.parseColor("#00FEFE") else Color.WHITE) }
    }
}
