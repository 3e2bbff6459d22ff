package com.qiniu.qplayer2ext.commonplayer.external

import android.os.Bundle
import com.qiniu.qplayer2ext.commonplayer.data.CommonPlayableParams
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.a_2

interface ICommonPlayerOutVideoSwitcher<T3 : CommonPlayableParams> {
    fun getSwitchVideoIdSubject(): a_2
    /**
     * First element of the pair held by the switch subject; 0 when j() or that first element is
     * null.
     */
    val currentVideoId: Long
        get() = (getSwitchVideoIdSubject().j() as Pair<*, *>?)?.first as Long? ?: 0L

    fun getSwitchPlayableParamsSubject(): PublishSubject<*>
    fun switchVideo(videoId: Long, extraParams: Bundle? = null): Boolean
}
