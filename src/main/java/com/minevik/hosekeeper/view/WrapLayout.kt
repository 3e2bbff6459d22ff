/*
 * Arranges child views in rows that wrap to a new row when the next child would overflow the
 * content width, and aligns each row to the left, to the right or to the center. onMeasure
 * measures every child and adds up row heights to size itself when its height, and optionally its
 * width, is not exact. onLayout then repeats the same wrapping walk in one of three layout
 * functions, chosen by gravity. Children in a row are separated by horizontalSpace and rows by
 * verticalSpace, and every child size includes its margins.
 */
package com.minevik.hosekeeper.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.minevik.manager315.R
import com.minevik.hosekeeper.utils.NumberFormatter

class WrapLayout(context: Context, attrs: AttributeSet?) :
    ViewGroup(context, attrs) {
    /**
     * Gap added after every child in a row, including the last one when testing whether the next
     * child fits; init keeps this value when the attribute is absent.
     */
    var horizontalSpace = NumberFormatter.toPx(0)
    /**
     * Gap between consecutive rows, added once per wrap.
     */
    var verticalSpace = NumberFormatter.toPx(0)

    private var gravityValue = 0

    /**
     * Changing gravity only requests a new layout, because the measured size does not depend on
     * it.
     */
    var gravity: Int
        get() {
            return gravityValue
        }
        set(value) {
            gravityValue = value
            requestLayout()
        }

    init {
        // The TypedArray is recycled right after reading, so every attribute must be read before
        // recycle; gravity defaults to LEFT.
        context.obtainStyledAttributes(attrs, R.styleable.WrapLayout).also {
            gravityValue = it.getInt(R.styleable.WrapLayout_gravity, LEFT)
            horizontalSpace =
                it.getDimensionPixelSize(R.styleable.WrapLayout_horizontal_space, horizontalSpace)
            verticalSpace =
                it.getDimensionPixelSize(R.styleable.WrapLayout_vertical_space, verticalSpace)
            it.recycle()
        }
    }

    /**
     * The cast requires MarginLayoutParams on the child; generateLayoutParams supplies them for
     * children inflated from XML, and any other params type makes it throw.
     */
    fun View.getOuterHeight() = (layoutParams as MarginLayoutParams).run {
        topMargin + measuredHeight + bottomMargin
    }

    fun View.getOuterWidth() = (layoutParams as MarginLayoutParams).run {
        leftMargin + measuredWidth + rightMargin
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams =
        MarginLayoutParams(context, attrs)

    /**
     * Returns the largest child width including margins but excluding spacing and padding;
     * onMeasure uses it as its own width when the width is not exact, and measures the children
     * again afterwards.
     */
    fun measureMaxChildWidth(
        widthMeasureSpec: Int, heightMeasureSpec: Int
    ): Int {
        var maxWidth = 0
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val childWidth = child.getOuterWidth()
            if (maxWidth < childWidth) maxWidth = childWidth
        }
        return maxWidth
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // For a non-exact height the spec size is dropped, and the height is rebuilt from the rows
        // below.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            heightSize = 0
        }
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            widthSize = measureMaxChildWidth(widthMeasureSpec, heightMeasureSpec)
        }
        var sumOfLineHeight = 0
        var hasWraped = false
        var lineWidth = 0
        var lineHeight = 0
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            var childWidth = child.getOuterWidth()
            val childHeight = child.getOuterHeight()
            val totalWidth = lineWidth + childWidth
            // The fit test matches the one in the layout functions. With 100 available,
            // horizontalSpace 10 and widths 40, 40, 30, lineWidth goes to 50, then 100; then 30
            // overflows (130) and starts a new row with lineWidth 40.
            val overflows =
                totalWidth > widthSize - paddingLeft - paddingRight
            if (overflows) {
                // Closes the previous row: its tallest child plus one verticalSpace are added to
                // the sum, and the overflowing child opens the new row.
                sumOfLineHeight += lineHeight + verticalSpace
                hasWraped = true
                lineHeight = 0
            } else {
                childWidth = totalWidth
            }
            lineWidth = childWidth + horizontalSpace
            if (lineHeight < childHeight) lineHeight = childHeight
        }
        var finalHeightSize = heightSize
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            val top = paddingTop
            // Without a wrap sumOfLineHeight is still 0, so both branches give the same value.
            // Rows of 20 and 30 with verticalSpace 8 and padding 4 on each side give 28 + 4 + 4 +
            // 30 = 66.
            finalHeightSize = if (hasWraped)
                sumOfLineHeight + top + paddingBottom + lineHeight
            else
                lineHeight + top + paddingBottom
        }
        setMeasuredDimension(widthSize, finalHeightSize)
    }

    /**
     *
     * layout right
     * | --- --         |
     * |   -            |
     */
    fun layoutRight(width: Int) {
        // cursorX is the width already used from the right content edge, so children fill each row
        // from right to left in child order and the first child sits rightmost.
        var cursorX = 0
        var cursorY = 0
        var lineHeight = 0
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            val lp = (child.layoutParams as MarginLayoutParams)
            // childLeft is the child's right edge here; layout subtracts measuredWidth to get its
            // left edge.
            var childLeft = measuredWidth - (paddingRight + lp.rightMargin + cursorX)
            var childTop = paddingTop + lp.topMargin + cursorY
            var widthSum = cursorX + child.getOuterWidth()
            if (widthSum > width) {
                cursorY += lineHeight + verticalSpace
                childLeft = measuredWidth - (paddingRight + lp.rightMargin)
                widthSum = child.getOuterWidth()
                childTop = paddingTop + lp.topMargin + cursorY
                lineHeight = 0
            }
            cursorX = widthSum + horizontalSpace
            if (lineHeight < child.getOuterHeight()) lineHeight = child.getOuterHeight()
            child.layout(
                childLeft - child.measuredWidth,
                childTop,
                childLeft, child.measuredHeight + childTop
            )
        }
    }

    /**
     *
     * layout left
     * | |--         |
     * |   -         |
     */
    fun layoutLeft(width: Int) {
        // cursorX counts the width used from the left content edge, including the trailing
        // horizontalSpace; cursorY is the top of the current row.
        var cursorX = 0
        var cursorY = 0
        var lineHeight = 0
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            val lp = (child.layoutParams as MarginLayoutParams)
            var childLeft = paddingLeft + lp.leftMargin + cursorX
            var childTop = paddingTop + lp.topMargin + cursorY
            var widthSum = cursorX + child.getOuterWidth()
            // On overflow the child starts the next row at the left edge, below the tallest child
            // of the finished row plus verticalSpace.
            if (widthSum > width) {
                cursorY += lineHeight + verticalSpace
                childLeft = paddingLeft + lp.leftMargin
                widthSum = child.getOuterWidth()
                childTop = paddingTop + lp.topMargin + cursorY
                lineHeight = 0
            }
            cursorX = widthSum + horizontalSpace
            if (lineHeight < child.getOuterHeight()) lineHeight = child.getOuterHeight()
            child.layout(
                childLeft, childTop,
                child.measuredWidth + childLeft, child.measuredHeight + childTop
            )
        }
    }

    /**
     *
     * layout center
     * |    --      |
     * |    -       |
     */
    fun layoutCenter(width: Int) {
        // lineWidth holds the current row's child widths and the gaps between them; startViewIndex
        // is the row's first child.
        var lineWidth = 0
        var cursorY = 0
        var lineHeight = 0
        var startViewIndex = 0
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            lineWidth += child.getOuterWidth()
            // The overflowing child starts a new row alone, since lineWidth is reset to its own
            // width.
            if (lineWidth > width) {
                cursorY += lineHeight + verticalSpace
                lineWidth = child.getOuterWidth()
                startViewIndex = index
                lineHeight = 0
            }
            // Centers the line so far: with a width of 100 and a lineWidth of 60, the line starts
            // 20 past the left padding.
            var childLeft = paddingLeft + width / 2 - lineWidth / 2
            // re-layout every child of the current line so the line stays centered
            if (startViewIndex <= index) {
                // Every child of the row is laid out again each time a child joins it, so earlier
                // children shift left as the row grows, and the last pass leaves the row centered.
                for (ci in startViewIndex..index) {
                    val lineChild = getChildAt(ci)
                    val lp = lineChild.layoutParams as MarginLayoutParams
                    val childTop = paddingTop + lp.topMargin + cursorY
                    val left = lp.leftMargin + childLeft
                    lineChild.layout(
                        left, childTop,
                        left + lineChild.measuredWidth, childTop + lineChild.measuredHeight
                    )
                    childLeft += lineChild.getOuterWidth() + horizontalSpace
                }
            }
            if (lineHeight < child.getOuterHeight()) lineHeight = child.getOuterHeight()
            // The gap is added after centering, so it only counts once a later child joins the
            // row.
            lineWidth += horizontalSpace
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val width = measuredWidth - paddingLeft - paddingRight
        // Any gravity value other than the three constants matches no branch and leaves the
        // children unpositioned.
        when (gravityValue) {
            CENTER -> layoutCenter(width)
            LEFT -> layoutLeft(width)
            RIGHT -> layoutRight(width)
        }
    }

    /**
     * init falls back to LEFT; the gravity attribute and setter must supply one of these values
     * for onLayout to place children.
     */
    companion object {
        /**
         * children centered
         */
        const val CENTER = 1001

        /**
         * children aligned to the left
         */
        const val LEFT = 1002

        /**
         * children aligned to the right
         */
        const val RIGHT = 1003
    }
}
