/*
 * Receives the player's mute state whenever it changes.
 */
package com.qiniu.qmedia.component.player

// 静音状态回调
interface QIPlayerAudioListener {
    fun onMuteChanged(isMute: Boolean)
}
