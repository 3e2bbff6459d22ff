/*
 * Implements the environment the common player core binds to. It reports a fixed name, approves
 * every authentication request, lists the service types to load, and keeps a video play event
 * listener registered while started. bindPlayerCore must run before start or stop, because both
 * read the lateinit core. start adds the same listener instance that stop removes. Within the
 * nested listener, only the playable will-change path does its own work, resetting the incoming
 * playable's start position to zero.
 */
package app.player

import android.os.Bundle
import com.minevik.housekeeper.video.ServiceOwnerType
import com.qiniu.qplayer2ext.commonplayer.CommonPlayerCore
import com.qiniu.qplayer2ext.commonplayer.controller.ICommonPlayerVideoSwitcher
import com.qiniu.qplayer2ext.commonplayer.data.CommonPlayableParams
import com.qiniu.qplayer2ext.commonplayer.enviroment.ICommonPlayerEnvironment
import media.VideoItem

/**
 * name is "Long", the same string passed to CommonPlayableParams in DataSourceFactory.
 */
class PlayerEnvironment : ICommonPlayerEnvironment<PlayerLogicProvider, CommonPlayableParams, VideoItem> {
    override val name: String
        get() = "Long"

    /**
     * Set only by bindPlayerCore. Reading it in start or stop before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mPlayerCore: CommonPlayerCore<PlayerLogicProvider, CommonPlayableParams, VideoItem>

    /**
     * Returns true for any input, so authentication never rejects a playable or video.
     */
    fun checkAuthentication(playableParams: CommonPlayableParams, videoParams: VideoItem?): Boolean {
        return true
    }

    override fun authentication(params: CommonPlayableParams, videoParams: VideoItem?): Boolean {
        return checkAuthentication(params, videoParams)
    }

    override fun bindPlayerCore(playerCore: CommonPlayerCore<PlayerLogicProvider, CommonPlayableParams, VideoItem>) {
        this.mPlayerCore = playerCore
    }

    /**
     * The getter builds a new set on each read. Every entry is the type string of a
     * ServiceOwnerType constant.
     */
    override val serviceTypes: Set<String>
        get() = setOf(
            ServiceOwnerType.PLAYER_CONTROL_PANEL_CONTATINER_VISIBLE_SERVICE.type,

            ServiceOwnerType.PLAYER_TOAST_SERVICE.type,

            ServiceOwnerType.PLAYER_BUFFERING_SERVICE.type,

            ServiceOwnerType.PLAYER_NETWORK_SERVICE.type,

            ServiceOwnerType.PLAYER_PANORAMA_TOUCH_SERVICE.type,
            ServiceOwnerType.PLAYER_SHOOT_VIDEO_SERVICE.type,
            ServiceOwnerType.PLAYER_VOLUME_SERVICE.type,
            ServiceOwnerType.PLAYER_SUBTITLE_SERVICE.type,
        )

    override fun start() {
        mPlayerCore.mCommonPlayerVideoSwitcher
            .addVideoPlayEventListener(videoPlayEventListener)
    }

    /**
     * One instance per environment, created during construction, so start and stop pass the very
     * same object to add and remove.
     */
    private val videoPlayEventListener = VideoPlayEventListener()

    /**
     * Each override forwards to a typed helper. Every helper except playableWillChange calls back
     * to the interface default.
     */
    class VideoPlayEventListener : ICommonPlayerVideoSwitcher.ICommonVideoPlayEventListener<CommonPlayableParams, VideoItem> {
        override fun onAllVideoParamsCompleted() {
            super.onAllVideoParamsCompleted()
        }

        fun playableCompleted(
            params: CommonPlayableParams,
            videoParams: VideoItem
        ) {
            super.onPlayableParamsCompleted(params, videoParams)
        }

        override fun onPlayableParamsCompleted(
            params: CommonPlayableParams,
            videoParams: VideoItem
        ) {
            playableCompleted(params, videoParams)
        }

        fun playableStart(
            params: CommonPlayableParams,
            videoParams: VideoItem
        ) {
            super.onPlayableParamsStart(params, videoParams)
        }

        override fun onPlayableParamsStart(
            params: CommonPlayableParams,
            videoParams: VideoItem
        ) {
            playableStart(params, videoParams)
        }

        fun playableWillChange(
            params: CommonPlayableParams?,
            videoParams: VideoItem?,
            newPlayableParams: CommonPlayableParams,
            newVideoParams: VideoItem,
            extra: Bundle?
        ) {
            // The params object is changed in place before the switch. Whatever startPos the new
            // playable carried, for example a value left from an earlier play, it begins at 0.
            newPlayableParams.startPos = 0
        }

        override fun onPlayableParamsWillChange(
            params: CommonPlayableParams?,
            videoParams: VideoItem?,
            newPlayableParams: CommonPlayableParams,
            newVideoParams: VideoItem,
            extra: Bundle?
        ) {
            // Passes all five arguments through unchanged, including a null old playable or null
            // extra bundle.
            playableWillChange(
                params,
                videoParams,
                newPlayableParams,
                newVideoParams,
                extra,
            )
        }

        fun videoCompleted(
            params: VideoItem
        ) {
            super.onVideoParamsCompleted(params)
        }

        override fun onVideoParamsCompleted(params: VideoItem) {
            videoCompleted(params)
        }

        override fun onVideoParamsSetChanged() {
            super.onVideoParamsSetChanged()
        }

        fun videoStart(
            params: VideoItem
        ) {
            super.onVideoParamsStart(params)
        }

        override fun onVideoParamsStart(params: VideoItem) {
            videoStart(params)
        }

        fun videoWillChange(
            oldParams: VideoItem?,
            newParams: VideoItem,
            extra: Bundle?
        ) {
            super.onVideoParamsWillChange(oldParams, newParams, extra)
        }

        override fun onVideoParamsWillChange(
            oldParams: VideoItem?,
            newParams: VideoItem,
            extra: Bundle?
        ) {
            videoWillChange(oldParams, newParams, extra)
        }
    }

    /**
     * Removes the listener instance that start added. Like start, it needs bindPlayerCore to have
     * run first.
     */
    override fun stop() {
        mPlayerCore.mCommonPlayerVideoSwitcher
            .removeVideoPlayEventListener(videoPlayEventListener)
    }
}
