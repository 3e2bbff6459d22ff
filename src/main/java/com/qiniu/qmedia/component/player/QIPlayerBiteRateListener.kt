/*
 * Receives the new bite rate, as a Long, when it changes.
 */
package com.qiniu.qmedia.component.player

// 码率回调
interface QIPlayerBiteRateListener {
    fun onBiteRateChanged(biteRate: Long)
}
