/*
 * Receives the player's frame rate, as an Int, when it changes.
 */
package com.qiniu.qmedia.component.player

// 帧率回调
interface QIPlayerFPSListener {
    fun onFPSChanged(fps: Int)
}
