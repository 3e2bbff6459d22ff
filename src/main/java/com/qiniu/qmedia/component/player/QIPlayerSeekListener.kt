/*
 * Told whether a seek succeeded or failed, through one callback each.
 */
package com.qiniu.qmedia.component.player

// seek 结果回调
interface QIPlayerSeekListener {
    fun onSeekSuccess()
    fun onSeekFailed()
}
