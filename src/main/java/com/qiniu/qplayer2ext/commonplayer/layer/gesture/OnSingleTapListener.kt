package com.qiniu.qplayer2ext.commonplayer.layer.gesture

import android.view.MotionEvent

/**
 * @brief  单击手势监听
 */
interface OnSingleTapListener {

    /**
     * 单击手势回调
     *
     * @return true 消费此事件；false 不消费此事件
     */
    fun onSingleTap(event: MotionEvent?): Boolean
}
