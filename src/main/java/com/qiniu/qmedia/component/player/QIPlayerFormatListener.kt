/*
 * Told when the player meets a format it cannot play.
 */
package com.qiniu.qmedia.component.player

// 格式回调
interface QIPlayerFormatListener {
    fun onFormatNotSupport()
}
