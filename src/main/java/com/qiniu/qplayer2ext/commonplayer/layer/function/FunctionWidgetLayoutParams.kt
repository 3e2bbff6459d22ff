/*
 * Describes how a function widget is placed: size, stacking level, alignment, animations,
 * background, flag bits and margins. Every field except width and height can be changed after
 * construction. The method different compares every field, the background drawable included.
 */
package com.qiniu.qplayer2ext.commonplayer.layer.function

import android.graphics.drawable.Drawable

/**
 * 功能组件布局参数
 * enterAnim/exitAnim: 0 未设置（按对齐方式取默认动画），-1 无动画
 * flag: bit 2 内容可点击，bit 1 点击背景隐藏组件
 */
class FunctionWidgetLayoutParams(val width: Int, val height: Int) {

    /**
     * 层级，type 越大越靠上
     */
    enum class FunctionType(val type: Int) {
        EMBEDDED_VIEW(0),
        NORMAL(1),
        POPUP_WINDOW(2),
        DIALOG(3)
    }

    /**
     * 对齐方式，align 为位标记
     */
    enum class LayoutAlignType(val align: Int) {
        /**
         * The values are distinct powers of two, so alignments combine with or; for example, LEFT
         * or TOP gives 6.
         */
        UNDEFINED(1),
        LEFT(2),
        TOP(4),
        RIGHT(8),
        BOTTOM(16),
        CENTER(32)
    }

    var functionType: FunctionType = FunctionType.NORMAL
    var layoutType: LayoutAlignType = LayoutAlignType.UNDEFINED
    var enterAnim: Int = 0
    var exitAnim: Int = 0
    var backgroundDrawable: Drawable? = null
    var flag: Int = 0
    var leftMargin: Int = 0
    var topMargin: Int = 0
    var rightMargin: Int = 0
    var bottomMargin: Int = 0

    /**
     * other 为 null 或任一参数不同时返回 true
     */
    fun different(other: FunctionWidgetLayoutParams?): Boolean {
        // Drawable does not override equals, so two separate drawables that look the same count as
        // different.
        if (other == null) return true
        return width != other.width || height != other.height
                || functionType != other.functionType || layoutType != other.layoutType
                || enterAnim != other.enterAnim || exitAnim != other.exitAnim
                || backgroundDrawable != other.backgroundDrawable || flag != other.flag
                || leftMargin != other.leftMargin || topMargin != other.topMargin
                || rightMargin != other.rightMargin || bottomMargin != other.bottomMargin
    }
}
