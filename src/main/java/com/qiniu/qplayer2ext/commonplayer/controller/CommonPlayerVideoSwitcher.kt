/*
 * Tracks the playing video, its current playable params and their index, and steps through them in
 * data-source order. Listeners are called on a copy of the list, so a callback may add or remove
 * listeners. Completion is handled only when a player reports COMPLETED through onStateChanged.
 */
package com.qiniu.qplayer2ext.commonplayer.controller

import android.os.Bundle
import com.qiniu.qmedia.component.player.QIPlayerStateChangeListener
import com.qiniu.qmedia.component.player.QPlayerState
import com.qiniu.qplayer2ext.commonplayer.data.CommonPlayableParams
import com.qiniu.qplayer2ext.commonplayer.data.CommonPlayerDataSource
import com.qiniu.qplayer2ext.commonplayer.data.CommonVideoParams
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * 按数据源切换视频：switchVideo 选出视频的第一个 playable params，先通知监听者（will change、start），
 * 再把它发到 switchPlayableParamsSubject，由 CommonPlayerCore 播放。
 * 播放器报告 COMPLETED 时接着播同一视频的下一个 playable params，没有则播下一个视频。
 */
class CommonPlayerVideoSwitcher<T3 : CommonPlayableParams, T4 : CommonVideoParams>(
    private val mPlayerDataSource: CommonPlayerDataSource<T3, T4>
) : ICommonPlayerVideoSwitcher<T3, T4>, QIPlayerStateChangeListener {

    /**
     * A PublishSubject drops emissions made before a subscriber attaches, so subscribe before the
     * first switchVideo.
     */
    private val mSwitchPlayableParamsSubject = PublishSubject.create<T3>()
    /**
     * Replays the latest video id and extras to each new subscriber.
     */
    private val mSwitchVideoIdSubject = BehaviorSubject.create<Pair<Long, Bundle?>>()
    private val mVideoPlayEventListeners = ArrayList<ICommonPlayerVideoSwitcher.ICommonVideoPlayEventListener<T3, T4>>()

    // 正在播放的视频
    var switchVideoParams: T4? = null
        private set

    // 正在播放的 playable params 及其在视频中的序号
    var currentPlayableParams: T3? = null
        private set
    /**
     * Index of currentPlayableParams within switchVideoParams, always set together with it.
     */
    private var mCurrentPlayableIndex = 0

    override fun getSwitchPlayableParamsSubject(): PublishSubject<T3> {
        return mSwitchPlayableParamsSubject
    }

    override fun getSwitchVideoIdSubject(): BehaviorSubject<Pair<Long, Bundle?>> {
        return mSwitchVideoIdSubject
    }

    override fun addVideoPlayEventListener(listener: ICommonPlayerVideoSwitcher.ICommonVideoPlayEventListener<T3, T4>) {
        if (!mVideoPlayEventListeners.contains(listener)) {
            mVideoPlayEventListeners.add(listener)
        }
    }

    override fun removeVideoPlayEventListener(listener: ICommonPlayerVideoSwitcher.ICommonVideoPlayEventListener<T3, T4>) {
        mVideoPlayEventListeners.remove(listener)
    }

    // a copy, so a listener may add or remove listeners
    private fun listeners() = ArrayList(mVideoPlayEventListeners)

    /**
     * 返回 false：数据源里没有这个视频或它没有 playable params
     */
    override fun switchVideo(videoId: Long, extraParams: Bundle?): Boolean {
        // Both checks run before any listener call, so a failure here changes no state and
        // notifies nobody.
        val newVideoParams = mPlayerDataSource.getVideoParams(videoId) ?: return false
        if (mPlayerDataSource.getPlayableParams(videoId, 0) == null) {
            return false
        }
        val oldVideoParams = switchVideoParams
        listeners().forEach { it.onVideoParamsWillChange(oldVideoParams, newVideoParams, extraParams) }
        // The id subject fires before switchPlayable, so it leads the playable params subject.
        mSwitchVideoIdSubject.onNext(Pair(videoId, extraParams))
        return switchPlayable(newVideoParams, 0, extraParams, true)
    }

    private fun switchPlayable(videoParams: T4, index: Int, extraParams: Bundle?, videoChanged: Boolean): Boolean {
        // A missing index returns false with no callbacks, and onStateChanged takes that as the
        // end of the video.
        val newPlayableParams = mPlayerDataSource.getPlayableParams(videoParams.id, index) ?: return false
        val oldPlayableParams = currentPlayableParams
        val oldVideoParams = switchVideoParams
        listeners().forEach {
            it.onPlayableParamsWillChange(oldPlayableParams, oldVideoParams, newPlayableParams, videoParams, extraParams)
        }
        // The fields change only after the will-change callbacks, which can still read the old
        // values, and before the start callbacks.
        switchVideoParams = videoParams
        currentPlayableParams = newPlayableParams
        mCurrentPlayableIndex = index
        // Advancing within the same video skips onVideoParamsStart.
        if (videoChanged) {
            listeners().forEach { it.onVideoParamsStart(videoParams) }
        }
        listeners().forEach { it.onPlayableParamsStart(newPlayableParams, videoParams) }
        mSwitchPlayableParamsSubject.onNext(newPlayableParams)
        return true
    }

    /**
     * Example: video 7 completes at its last playable index, 1. Index 2 is missing, so
     * onVideoParamsCompleted fires and the next video after 7 starts. If there is no next video,
     * or it cannot start, onAllVideoParamsCompleted fires.
     */
    override fun onStateChanged(state: QPlayerState) {
        if (state != QPlayerState.COMPLETED) {
            return
        }
        // A COMPLETED that arrives before any switch is ignored.
        val videoParams = switchVideoParams ?: return
        val playableParams = currentPlayableParams ?: return
        listeners().forEach { it.onPlayableParamsCompleted(playableParams, videoParams) }
        if (switchPlayable(videoParams, mCurrentPlayableIndex + 1, null, false)) {
            return
        }
        listeners().forEach { it.onVideoParamsCompleted(videoParams) }
        val nextVideoParams = mPlayerDataSource.getNextVideoParamsById(videoParams.id)
        if (nextVideoParams == null || !switchVideo(nextVideoParams.id)) {
            listeners().forEach { it.onAllVideoParamsCompleted() }
        }
    }
}
