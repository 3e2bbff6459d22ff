package com.qiniu.qplayer2ext.commonplayer

import com.qiniu.qplayer2ext.commonplayer.data.CommonPlayableParams
import com.qiniu.qplayer2ext.commonplayer.data.CommonVideoParams
import com.qiniu.qplayer2ext.commonplayer.external.ICommonPlayerOutVideoSwitcher

/**
 * Wraps one CommonPlayerCore built from the config's core settings, exposing only its video
 * switcher and teardown.
 */
class CommonPlayer<
        T1,
        T2 : ILogicProvider,
        T3 : CommonPlayableParams,
        T4 : CommonVideoParams>(private val mPlayerConfig: CommonPlayerConfig<T1, T2, T3, T4>) {
    companion object {
        private const val TAG = "CommonPlayer"
    }

    /**
     * Built at construction from playerCoreConfig; T1 is not passed to the core.
     */
    private val mPlayerCore = CommonPlayerCore<T2, T3, T4>(mPlayerConfig.playerCoreConfig)

    fun getPlayerVideoSwitcher(): ICommonPlayerOutVideoSwitcher<T3> {
        return mPlayerCore.mCommonPlayerVideoSwitcher
    }

    /**
     * Stops playback through the control handler, releases that handler, then releases the core.
     */
    fun release() {
        mPlayerCore.mPlayerContext.playerControlHandler.stop()
        mPlayerCore.mPlayerContext.playerControlHandler.release()
        mPlayerCore.release()
    }


}
