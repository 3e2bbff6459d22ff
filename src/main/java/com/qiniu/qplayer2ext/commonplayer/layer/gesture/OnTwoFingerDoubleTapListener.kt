package com.qiniu.qplayer2ext.commonplayer.layer.gesture

/**
 * @brief  双指双击监听
 */
interface OnTwoFingerDoubleTapListener {
    /**
     * @return true 消费此事件；false 不消费此事件
     */
    fun onTwoFingerDoubleTap(): Boolean
}
