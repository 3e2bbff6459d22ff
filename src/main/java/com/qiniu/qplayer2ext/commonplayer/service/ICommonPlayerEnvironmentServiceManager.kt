/*
 * Gives access to the service held by a named owner, returned as whatever type the caller asks
 * for.
 */
package com.qiniu.qplayer2ext.commonplayer.service

import com.qiniu.qplayer2ext.commonplayer.ILogicProvider
import com.qiniu.qplayer2ext.commonplayer.data.CommonPlayableParams
import com.qiniu.qplayer2ext.commonplayer.data.CommonVideoParams

interface ICommonPlayerEnvironmentServiceManager<T2: ILogicProvider,
        T3: CommonPlayableParams,
        T4: CommonVideoParams> {
    fun <T> getPlayerService(ownerName: String): T?
}
