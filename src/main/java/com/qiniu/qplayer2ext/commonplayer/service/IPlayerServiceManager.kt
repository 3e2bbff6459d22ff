/*
 * Binds clients to player services, starts and stops those services, and releases the manager.
 * Services are always identified by a ServiceDescriptor. Each bind is paired with a Client typed
 * to that service.
 */
package com.qiniu.qplayer2ext.commonplayer.service

import com.qiniu.qplayer2ext.commonplayer.ILogicProvider
import com.qiniu.qplayer2ext.commonplayer.data.CommonPlayableParams
import com.qiniu.qplayer2ext.commonplayer.data.CommonVideoParams

/**
 * 播放器服务管理器
 */
interface IPlayerServiceManager<T2: ILogicProvider,
        T3: CommonPlayableParams,
        T4: CommonVideoParams> {
    fun <T: IPlayerService<T2, T3, T4>> bindService(
        descriptor: PlayerServiceManager.ServiceDescriptor<T, T2, T3, T4>,
        client: PlayerServiceManager.Client<T, T2, T3, T4>
    )

    /**
     * Same as the two-argument bind, plus an autoCreate flag that the implementing class
     * interprets.
     */
    fun <T: IPlayerService<T2, T3, T4>> bindService(
        descriptor: PlayerServiceManager.ServiceDescriptor<T, T2, T3, T4>,
        client: PlayerServiceManager.Client<T, T2, T3, T4>,
        autoCreate: Boolean
    )

    /**
     * Star projections let a descriptor and client of any service type be passed here and to start
     * and stop.
     */
    fun unbindService(descriptor: PlayerServiceManager.ServiceDescriptor<*, T2, T3, T4>,
        client: PlayerServiceManager.Client<*, T2, T3, T4>
    )

    fun startService(descriptor: PlayerServiceManager.ServiceDescriptor<*, T2, T3, T4>)

    fun stopService(descriptor: PlayerServiceManager.ServiceDescriptor<*, T2, T3, T4>)

    fun release()
}
