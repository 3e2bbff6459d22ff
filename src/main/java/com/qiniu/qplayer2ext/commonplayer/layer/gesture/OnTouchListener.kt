package com.qiniu.qplayer2ext.commonplayer.layer.gesture

import android.view.MotionEvent

/**
 * @brief  触摸事件监听
 */
interface OnTouchListener {

    /**
     * 触摸事件监听
     */
    fun onTouch(event: MotionEvent?)
}
