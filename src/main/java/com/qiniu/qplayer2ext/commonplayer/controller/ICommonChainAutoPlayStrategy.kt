/*
 * Declares the hooks a chain auto-play strategy implements: a start/stop pair plus callbacks for
 * when a playable item or a whole video starts, is about to change or completes, and when all
 * videos complete; no implementation is shown.
 */
package com.qiniu.qplayer2ext.commonplayer.controller

import android.os.Bundle
import com.qiniu.qplayer2ext.commonplayer.data.CommonPlayableParams
import com.qiniu.qplayer2ext.commonplayer.data.CommonVideoParams

interface ICommonChainAutoPlayStrategy<T3: CommonPlayableParams, T4: CommonVideoParams> {
    fun start()
    fun stop()
    fun onVideoItemStart(playableParams: T3, videoParams: T4): Boolean
    fun onVideoItemWillChange(oldPlayableParams: T3, oldVideoParams: T4, newPlayableParams: T3, newVideoParams: T4, switchVideoParams: Bundle?)
    fun onVideoItemCompleted(iplayableParams: T3, videoParams: T4): Boolean
    fun onVideoWillChange(oldVideoParams: T4, newVideoParams: T4, switchVideoParams: Bundle?)
    fun onVideoCompleted(videoParams: T4): Boolean
    fun onAllVideoCompleted(): Boolean
}
