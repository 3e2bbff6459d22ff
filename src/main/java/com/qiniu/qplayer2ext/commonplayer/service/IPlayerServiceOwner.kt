/*
 * A named holder of one service. CommonPlayerEnvironmentServiceManager starts and stops it,
 * passing the player service manager, and fetches its service.
 */
package com.qiniu.qplayer2ext.commonplayer.service

import com.qiniu.qplayer2ext.commonplayer.ILogicProvider
import com.qiniu.qplayer2ext.commonplayer.data.CommonPlayableParams
import com.qiniu.qplayer2ext.commonplayer.data.CommonVideoParams

interface IPlayerServiceOwner<T2: ILogicProvider,
        T3: CommonPlayableParams,
        T4: CommonVideoParams> {
    fun getName(): String

    fun start(serviceManager: IPlayerServiceManager<T2, T3, T4>)

    fun stop(serviceManager: IPlayerServiceManager<T2, T3, T4>)

    /**
     * T is chosen by the caller and not checked here, so asking for the wrong type fails only
     * where the value is used.
     */
    fun <T> service(): T
}
