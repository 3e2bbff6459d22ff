/*
 * Starts and stops player service owners by tag as the player environment changes. Tags are looked
 * up as names in the owner map given at construction, and tags with no owner are skipped. Each
 * change acts only on the difference between the old and new tag sets. The newest set is kept so
 * that stop() can stop every service of the current environment.
 */
package com.qiniu.qplayer2ext.commonplayer.service

import com.qiniu.qplayer2ext.commonplayer.ILogicProvider
import com.qiniu.qplayer2ext.commonplayer.data.CommonPlayableParams
import com.qiniu.qplayer2ext.commonplayer.data.CommonVideoParams

internal class CommonPlayerEnvironmentServiceManager<T2: ILogicProvider,
        T3: CommonPlayableParams,
        T4: CommonVideoParams>(
    private val mPlayerServiceManger: IPlayerServiceManager<T2, T3, T4>,
    private val mPlayerServiceOwners: HashMap<String, IPlayerServiceOwner<T2, T3, T4>>
): ICommonPlayerEnvironmentServiceManager<T2, T3, T4> {
    private var mCurrentServiceTags: Set<String> = HashSet()
    private fun getPlayerServiceOwner(name: String): IPlayerServiceOwner<T2, T3, T4>? {
        return mPlayerServiceOwners[name]
    }

    /**
     * The caller chooses T, and the owner's service is handed back as that type; the result is
     * null when no owner has this name.
     */
    override fun <T> getPlayerService(ownerName: String): T? {
        return getPlayerServiceOwner(ownerName)?.service()
    }

    private fun startServices(tags: Set<String>) {
        tags.forEach {
            val serviceOwner = getPlayerServiceOwner(it) ?: return@forEach
            serviceOwner.start(mPlayerServiceManger)
        }
    }

    private fun stopServices(tags: Set<String>) {
        tags.forEach {
            val serviceOwner = getPlayerServiceOwner(it) ?: return@forEach
            serviceOwner.stop(mPlayerServiceManger)
        }
    }

    internal fun onEnviromentChanged(oldEnviromentServiceTags: Set<String>?,
                                     newEnviromentServiceTags: Set<String>?) {
        val oldTags: Set<String> = oldEnviromentServiceTags ?: HashSet()
        val newTags: Set<String> = newEnviromentServiceTags ?: HashSet()
        // Example: old {a, b} and new {b, c} give common {b}, so a is stopped, c is started and b
        // keeps running untouched. A null set counts as empty.
        val common = oldTags.intersect(newTags)
        val removedTags = oldTags.subtract(common)
        val addedTags = newTags.subtract(common)
        // Recorded before any owner runs, so stop() targets the new set even if starting these
        // owners fails.
        mCurrentServiceTags = newTags
        // Removed services are stopped before the added ones start.
        stopServices(removedTags)
        startServices(addedTags)
    }
    internal fun start() {

    }

    internal fun stop() {
        stopServices(mCurrentServiceTags)
    }
}
