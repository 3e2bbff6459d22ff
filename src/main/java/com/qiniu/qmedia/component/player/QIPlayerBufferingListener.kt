/*
 * Paired callbacks for when the player starts and stops buffering.
 */
package com.qiniu.qmedia.component.player

// 缓冲回调
interface QIPlayerBufferingListener {
    fun onBufferingStart()
    fun onBufferingEnd()
}
