package com.qiniu.qplayer2ext.commonplayer.external

import android.os.Bundle
import com.qiniu.qplayer2ext.commonplayer.data.CommonPlayableParams
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.BehaviorSubject

interface ICommonPlayerOutVideoSwitcher<T3 : CommonPlayableParams> {
    fun getSwitchVideoIdSubject(): BehaviorSubject<Pair<Long, Bundle?>>
    /**
     * First element of the pair held by the switch subject; 0 when value or that first element is
     * null.
     */
    val currentVideoId: Long
        get() = (getSwitchVideoIdSubject().value as Pair<*, *>?)?.first as Long? ?: 0L

    fun getSwitchPlayableParamsSubject(): PublishSubject<*>
    fun switchVideo(videoId: Long, extraParams: Bundle? = null): Boolean
}
