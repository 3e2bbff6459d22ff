/*
 * Receives total duration and current progress together on each update.
 */
package com.qiniu.qmedia.component.player

// 播放进度回调
interface QIPlayerProgressListener {
    fun onProgressChanged(duration: Long, progress: Long)
}
