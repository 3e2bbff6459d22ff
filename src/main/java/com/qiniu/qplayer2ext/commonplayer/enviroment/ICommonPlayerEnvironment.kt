/*
 * Contract for one play-type environment. authentication decides whether it takes a params pair,
 * and name keys its one-time core binding. serviceTypes feeds the manager's service swap, and
 * start and stop bracket the time it is current.
 */
package com.qiniu.qplayer2ext.commonplayer.enviroment

import com.qiniu.qplayer2ext.commonplayer.ICommonPlayerCoreBinder
import com.qiniu.qplayer2ext.commonplayer.ILogicProvider
import com.qiniu.qplayer2ext.commonplayer.data.CommonPlayableParams
import com.qiniu.qplayer2ext.commonplayer.data.CommonVideoParams

interface ICommonPlayerEnvironment<T2 : ILogicProvider, T3 : CommonPlayableParams, T4 : CommonVideoParams> :
    ICommonPlayerCoreBinder<T2, T3, T4> {
    val name: String
    val serviceTypes: Set<String>

    fun authentication(
        playableParams: T3,
        videoParams: T4?
    ): Boolean

    fun start()
    fun stop()
}
