/*
 * Start, move, stop and cancel callbacks for a drag on the right side.
 */
package com.qiniu.qplayer2ext.commonplayer.layer.gesture

/**
 * 右侧竖直滚动监听，progress 为相对按下点移动的高度比例
 */
interface VerticalScrollRightListener {
    fun onScrollStart()
    fun onScroll(progress: Float)
    fun onScrollStop(progress: Float)
    fun onCancel()
}
