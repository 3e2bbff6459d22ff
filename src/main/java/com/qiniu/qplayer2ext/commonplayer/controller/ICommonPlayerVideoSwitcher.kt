/*
 * Declares a video switcher that extends ICommonPlayerOutVideoSwitcher and lets observers
 * subscribe to playback progress events. These events arrive at two levels: a video (T4) as a
 * whole, and the individual playable items (T3) inside it. Listeners are registered and removed
 * through the add/remove pair.
 */
package com.qiniu.qplayer2ext.commonplayer.controller

import android.os.Bundle
import com.qiniu.qplayer2ext.commonplayer.data.CommonPlayableParams
import com.qiniu.qplayer2ext.commonplayer.data.CommonVideoParams
import com.qiniu.qplayer2ext.commonplayer.external.ICommonPlayerOutVideoSwitcher

/**
 * Adds listener management on top of the outer switcher contract, using the same T3 playable type.
 */
interface ICommonPlayerVideoSwitcher<T3: CommonPlayableParams, T4: CommonVideoParams>: ICommonPlayerOutVideoSwitcher<T3> {
    fun addVideoPlayEventListener(listener: ICommonVideoPlayEventListener<T3, T4>)
    fun removeVideoPlayEventListener(listener: ICommonVideoPlayEventListener<T3, T4>)
    
    /**
     * Every callback has an empty default body, so an implementer overrides only the events it
     * cares about; the "old" arguments of the will-change callbacks are nullable and must be
     * null-checked.
     */
    interface ICommonVideoPlayEventListener<T3: CommonPlayableParams, T4: CommonVideoParams> {
        /**
         *  所有的VideoParams播放完毕，目前不用实现这个回调
         */
        fun onAllVideoParamsCompleted() {}
    
        /**
         *  所有的VideoParams被更新，目前不用实现这个回调
         */
        fun onVideoParamsSetChanged() {}
    
        /**
         *  当videoParams开始
         */
        fun onVideoParamsStart(videoParams: T4) {}
    
        /**
         *  当videoParams将要改变
         */
        fun onVideoParamsWillChange(oldVideoParams: T4?, newVideoParams: T4, switchVideoParams: Bundle?) {}
    
        /**
         *  当videoParams播放完毕
         */
        fun onVideoParamsCompleted(videoParams: T4) {}
    
        /**
         *  当PlayableParams开始
         */
        fun onPlayableParamsStart(playableParams: T3, videoParams: T4) {}
    
        /**
         *  当PlayableParams将要改变
         */
        fun onPlayableParamsWillChange(oldPlayableParams: T3?, oldVideoParams: T4?,
                                       newPlayableParams: T3, newVideoParams: T4, switchVideoParams: Bundle?) {}
    
        /**
         *  当PlayableParams播放完毕
         */
        fun onPlayableParamsCompleted(playableParams: T3, videoParams: T4) {}
    }
}
