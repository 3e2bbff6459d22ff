/*
 * Routes each playable-params change to the environment registered under its environmentType in
 * the map given at construction. onBeforePlayableParamsChange first needs that environment to
 * exist and to accept the params through authentication, and false tells the caller the change was
 * refused. Only when the type differs from the current one does it stop the old environment, pass
 * both service-type sets to the service manager, bind the player core once per environment name
 * and start the new one. onAfterPlayableParamsChanged currently does nothing.
 */
package com.qiniu.qplayer2ext.commonplayer.enviroment

import com.qiniu.qplayer2ext.commonplayer.CommonPlayerCore
import com.qiniu.qplayer2ext.commonplayer.ILogicProvider
import com.qiniu.qplayer2ext.commonplayer.data.CommonPlayableParams
import com.qiniu.qplayer2ext.commonplayer.data.CommonVideoParams
import com.qiniu.qplayer2ext.commonplayer.service.CommonPlayerEnvironmentServiceManager

class CommonPlayerEnviromentManager<T2 : ILogicProvider, T3 : CommonPlayableParams, T4 : CommonVideoParams> internal constructor(
    private val mEnviroments: HashMap<String, ICommonPlayerEnvironment<T2, T3, T4>>,
    private val mCommonPlayerEnvironmentServiceManager: CommonPlayerEnvironmentServiceManager<T2, T3, T4>,
    private val mCommonPlayerCore: CommonPlayerCore<T2, T3, T4>
) {
    companion object {
        private const val TAG = "CommonPlayerEnviromentManager"
    }

    private var currentEnviroment: ICommonPlayerEnvironment<T2, T3, T4>? = null
    private var lastEnviroment: ICommonPlayerEnvironment<T2, T3, T4>? = null

    private var currentEnviromentPlayType = ""

    /**
     * Names of environments already bound to the core, so bindPlayerCore runs once per name even
     * when the manager later switches back to an environment.
     */
    private var bindedCoreEnviroments = HashSet<String>()

    private fun getEnvironment(playType: String): ICommonPlayerEnvironment<T2, T3, T4>? {
        return if (mEnviroments.containsKey(playType)) {
            mEnviroments[playType]
        } else {
            null
        }
    }

    internal fun onBeforePlayableParamsChange(
        playableParams: T3,
        videoParams: T4?
    ): Boolean {
        val newEnvironment = getEnvironment(playableParams.environmentType) ?: return false
        if (!newEnvironment.authentication(playableParams, videoParams)) {
            return false
        }
        // A same-type change returns true without stop or start, so the environment keeps running
        // across items of its type. The initial empty type means the first accepted call with any
        // other type switches.
        if (playableParams.environmentType != currentEnviromentPlayType) {
            lastEnviroment = currentEnviroment
            currentEnviromentPlayType = playableParams.environmentType
            currentEnviroment = getEnvironment(currentEnviromentPlayType)

            // The old environment is stopped before the service sets change and before the new one
            // starts, so the two are never running together.
            lastEnviroment?.stop()
            mCommonPlayerEnvironmentServiceManager.onEnviromentChanged(
                lastEnviroment?.serviceTypes,
                currentEnviroment?.serviceTypes
            )
            currentEnviroment?.apply {
                if (!bindedCoreEnviroments.contains(name)) {
                    bindPlayerCore(mCommonPlayerCore)
                    bindedCoreEnviroments.add(name)
                }

                start()
            }
        }
        return true
    }

    internal fun onAfterPlayableParamsChanged(
        playableParams: T3,
        videoParams: T4?
    ) {

    }
}
