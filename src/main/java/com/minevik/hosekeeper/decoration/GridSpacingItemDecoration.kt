/* Spacing between the rows/columns of a list or grid; the row spacing can be drawn as a coloured divider. */
package com.minevik.hosekeeper.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(
    private val hSpace: Int,
    private val vSpace: Int = hSpace,
    private val spanCount: Int = 1,
    private val dividerSize: Int = 0,
    private val dividerColor: Int = 0
) : RecyclerView.ItemDecoration() {

    private val rowSpace get() = if (dividerSize > 0) dividerSize else vSpace
    private val paint = Paint().apply { color = dividerColor }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val column = position % spanCount
        // each column gives up the same share of the gaps, so cells keep one width
        outRect.left = column * hSpace / spanCount
        outRect.right = hSpace - (column + 1) * hSpace / spanCount
        outRect.top = if (position >= spanCount) rowSpace else 0
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (dividerSize <= 0) return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) < spanCount) continue
            val bottom = child.top.toFloat()
            c.drawRect(child.left.toFloat(), bottom - dividerSize, child.right.toFloat(), bottom, paint)
        }
    }
}
