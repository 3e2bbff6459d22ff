package com.qiniu.qplayer2ext.commonplayer.layer.gesture

import android.view.MotionEvent

/**
 * @brief  手指按下监听
 */
interface OnDownListener {

    /**
     * 手指按下时的回调
     */
    fun onDown(event: MotionEvent)
}
