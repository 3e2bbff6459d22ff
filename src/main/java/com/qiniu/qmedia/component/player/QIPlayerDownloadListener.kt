/*
 * Reports download speed together with the buffered position, both as Long.
 */
package com.qiniu.qmedia.component.player

// 下载速度与缓冲位置回调
interface QIPlayerDownloadListener {
    fun onDownloadChanged(speed: Long, bufferPos: Long)
}
