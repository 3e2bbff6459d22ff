/* BottomTab — one tab of the main screen's bottom bar: icon over text, with a top stroke when selected. */
package com.minevik.hosekeeper.view.bottombar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/**
 * imageSize is padding on each side of a fixed 24dp icon, and textPadding is the space below the
 * label. textSize is in px, and strokeWidth is the height of the top bar drawn while the tab is
 * selected.
 */
class BottomTab(
    context: Context,
    @ColorInt private val selectColor: Int,
    @ColorInt private val unselectColor: Int,
    imageSize: Int,
    textPadding: Int,
    textSize: Float,
    private val strokeWidth: Float,
    val text: String,
    @DrawableRes private val unselectRes: Int,
    @DrawableRes private val selectRes: Int,
) : LinearLayout(context) {
    private val icon = ImageView(context)
    private val label = TextView(context)
    /**
     * Painted with selectColor, so the stroke matches the selected text colour.
     */
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = selectColor }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // LinearLayout skips onDraw by default; without this call the selection stroke would never
        // be drawn.
        setWillNotDraw(false)
        val iconPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics).toInt()
        icon.setPadding(imageSize, imageSize, imageSize, imageSize)
        // The icon box is 24dp plus imageSize of padding on each side. For example, 24dp at
        // density 3 is 72px, and imageSize 6 makes the box 84px square.
        addView(icon, LayoutParams(iconPx + imageSize * 2, iconPx + imageSize * 2))
        label.text = text
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        label.gravity = Gravity.CENTER
        label.setPadding(0, 0, 0, textPadding)
        addView(label, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // Applies the unselected icon and text colour before the tab is first shown.
        setSelected(false)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        icon.setImageResource(if (selected) selectRes else unselectRes)
        label.setTextColor(if (selected) selectColor else unselectColor)
        // Redraws so that onDraw adds or removes the top stroke.
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A full-width bar strokeWidth px tall along the top edge.
        if (isSelected) canvas.drawRect(0f, 0f, width.toFloat(), strokeWidth, strokePaint)
    }
}
