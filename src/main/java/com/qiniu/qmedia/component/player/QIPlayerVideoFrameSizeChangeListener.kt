/*
 * Receives the new width and height when the video frame size changes.
 */
package com.qiniu.qmedia.component.player

// 视频帧尺寸回调
interface QIPlayerVideoFrameSizeChangeListener {
    fun onVideoFrameSizeChanged(width: Int, height: Int)
}
