package app.player

import android.os.Bundle
import com.minevik.housekeeper.video.ServiceOwnerType
import com.qiniu.qplayer2ext.commonplayer.CommonPlayerCore
import com.qiniu.qplayer2ext.commonplayer.controller.ICommonPlayerVideoSwitcher
import com.qiniu.qplayer2ext.commonplayer.data.CommonPlayableParams
import com.qiniu.qplayer2ext.commonplayer.data.CommonVideoParams
import com.qiniu.qplayer2ext.commonplayer.enviroment.ICommonPlayerEnvironment
import media.VideoItem

/**
 * getName() returns "Long", the same string passed to CommonPlayableParams in DataSourceFactory.
 */
class PlayerEnvironment : ICommonPlayerEnvironment {
    override fun getName(): String {
        return "Long"
    }

    /**
     * bindPlayerCore must run before start() or stop(); otherwise the lateinit access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mPlayerCore: CommonPlayerCore

    fun checkAuthentication(playableParams: CommonPlayableParams, videoParams: VideoItem?): Boolean {
        return true
    }

    override fun authentication(params: CommonPlayableParams, videoParams: CommonVideoParams?): Boolean {
        // A null videoParams passes the cast, but a non-null value that is not a VideoItem throws
        // ClassCastException.
        return checkAuthentication(params, videoParams as VideoItem?)
    }

    override fun bindPlayerCore(playerCore: CommonPlayerCore) {
        this.mPlayerCore = playerCore
    }

    /**
     * Returned as a Set, so each service type counts once and their order carries no meaning.
     */
    override fun getServiceTypes(): Set<String> {
        return setOf(
            ServiceOwnerType.PLAYER_CONTROL_PANEL_CONTATINER_VISIBLE_SERVICE.type,

            ServiceOwnerType.PLAYER_TOAST_SERVICE.type,

            ServiceOwnerType.PLAYER_BUFFERING_SERVICE.type,

            ServiceOwnerType.PLAYER_NETWORK_SERVICE.type,

            ServiceOwnerType.PLAYER_PANORAMA_TOUCH_SERVICE.type,
            ServiceOwnerType.PLAYER_SHOOT_VIDEO_SERVICE.type,
            ServiceOwnerType.PLAYER_VOLUME_SERVICE.type,
            ServiceOwnerType.PLAYER_SUBTITLE_SERVICE.type,
        )
    }

    override fun start() {
        mPlayerCore.mCommonPlayerVideoSwitcher
            .addVideoPlayEventListener(videoPlayEventListener)
    }

    /**
     * The property initializer runs at construction, so start() and stop() always add and remove
     * this same instance. That lets the removal match the earlier add.
     */
    private val videoPlayEventListener = VideoPlayEventListener()

    /**
     * Each override casts CommonVideoParams to VideoItem and forwards it to a typed helper. Every
     * helper except playableWillChange calls back to the interface default.
     */
    class VideoPlayEventListener : ICommonPlayerVideoSwitcher.ICommonVideoPlayEventListener {
        override fun onAllVideoParamsCompleted() {
            super.onAllVideoParamsCompleted()
        }

        fun playableCompleted(
            params: CommonPlayableParams?,
            videoParams: VideoItem?
        ) {
            super.onPlayableParamsCompleted(params, videoParams)
        }

        override fun onPlayableParamsCompleted(
            params: CommonPlayableParams?,
            videoParams: CommonVideoParams?
        ) {
            playableCompleted(params, videoParams as VideoItem?)
        }

        fun playableStart(
            params: CommonPlayableParams?,
            videoParams: VideoItem?
        ) {
            super.onPlayableParamsStart(params, videoParams)
        }

        override fun onPlayableParamsStart(
            params: CommonPlayableParams?,
            videoParams: CommonVideoParams?
        ) {
            playableStart(params, videoParams as VideoItem?)
        }

        fun playableWillChange(
            params: CommonPlayableParams?,
            videoParams: VideoItem?,
            newPlayableParams: CommonPlayableParams,
            newVideoParams: VideoItem,
            extra: Bundle?
        ) {
            // The incoming playable always starts at position 0; the old params, the new video and
            // extra are ignored, and no default is called.
            newPlayableParams.startPos = 0
        }

        override fun onPlayableParamsWillChange(
            params: CommonPlayableParams?,
            videoParams: CommonVideoParams?,
            newPlayableParams: CommonPlayableParams,
            newVideoParams: CommonVideoParams,
            extra: Bundle?
        ) {
            // newVideoParams is cast without "?", so it must be a non-null VideoItem or a
            // ClassCastException is thrown.
            playableWillChange(
                params,
                videoParams as VideoItem?,
                newPlayableParams,
                newVideoParams as VideoItem,
                extra,
            )
        }

        fun videoCompleted(
            params: VideoItem?
        ) {
            super.onVideoParamsCompleted(params)
        }

        override fun onVideoParamsCompleted(params: CommonVideoParams?) {
            videoCompleted(params as VideoItem?)
        }

        override fun onVideoParamsSetChanged() {
            super.onVideoParamsSetChanged()
        }

        fun videoStart(
            params: VideoItem?
        ) {
            super.onVideoParamsStart(params)
        }

        override fun onVideoParamsStart(params: CommonVideoParams?) {
            videoStart(params as VideoItem?)
        }

        fun videoWillChange(
            oldParams: VideoItem?,
            newParams: VideoItem?,
            extra: Bundle?
        ) {
            super.onVideoParamsWillChange(oldParams, newParams, extra)
        }

        override fun onVideoParamsWillChange(
            oldParams: CommonVideoParams?,
            newParams: CommonVideoParams?,
            extra: Bundle?
        ) {
            videoWillChange(oldParams as VideoItem?, newParams as VideoItem?, extra)
        }
    }

    override fun stop() {
        mPlayerCore.mCommonPlayerVideoSwitcher
            .removeVideoPlayEventListener(videoPlayEventListener)
    }
}
