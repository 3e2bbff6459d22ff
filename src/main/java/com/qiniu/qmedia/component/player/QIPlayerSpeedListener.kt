/*
 * Receives the new playback speed multiplier as a Float.
 */
package com.qiniu.qmedia.component.player

// 播放倍率回调
interface QIPlayerSpeedListener {
    fun onSpeedChanged(speed: Float)
}
