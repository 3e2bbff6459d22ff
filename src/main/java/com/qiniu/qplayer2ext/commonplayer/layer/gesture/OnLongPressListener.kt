package com.qiniu.qplayer2ext.commonplayer.layer.gesture

import android.view.MotionEvent

/**
 * @brief  长按手势监听
 */
interface OnLongPressListener {

    /**
     * 长按手势回调
     *
     * @return true 消费此事件； false，不消费此事件
     */
    fun onLongPress(event: MotionEvent?): Boolean

    /**
     * 长按结束手势
     */
    fun onLongPressEnd(event: MotionEvent?) {}
}
