/*
 * Lets a caller start, stop, pause or resume a media item collection.
 */
package com.qiniu.qmedia.component.player

// 媒体集合播放控制接口定义
interface QIMediaItemControlHandler {
    fun start(): Boolean
    fun stop(): Boolean
    fun pause(): Boolean
    fun resume(): Boolean
}
