package com.qiniu.qplayer2ext.commonplayer.layer.gesture

import android.view.MotionEvent

/**
 * Registered through addOnDoubleTapListener along with a priority.
 */
interface OnDoubleTapListener {
    /**
     * 双击事件处理
     * @param event  双击 发生的点击事件
     * @return 是否处理
     */
    fun onDoubleTap(event: MotionEvent): Boolean
}
