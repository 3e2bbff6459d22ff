/*
 * A player service must implement onStart and onStop. onPlayerReset does nothing by default.
 * serviceConfig returns ServiceConfig.obtain(false) unless a service overrides it.
 */
package com.qiniu.qplayer2ext.commonplayer.service

import com.qiniu.qplayer2ext.commonplayer.ICommonPlayerCoreBinder
import com.qiniu.qplayer2ext.commonplayer.ILogicProvider
import com.qiniu.qplayer2ext.commonplayer.data.CommonPlayableParams
import com.qiniu.qplayer2ext.commonplayer.data.CommonVideoParams

interface IPlayerService<T2: ILogicProvider,
        T3: CommonPlayableParams,
        T4: CommonVideoParams>: ICommonPlayerCoreBinder<T2, T3, T4> {
    fun onStart()

    fun onStop()

    fun onPlayerReset() {

    }

    fun serviceConfig(): PlayerServiceManager.ServiceConfig {
        return PlayerServiceManager.ServiceConfig.obtain(false)
    }
}
