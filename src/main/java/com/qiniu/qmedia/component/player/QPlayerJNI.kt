/*
 * Wraps one native player instance, held as a Long handle, and exposes it through the player
 * control, render and listener interfaces. Each action or setting checks that the handle is
 * nonzero and forwards the call to its external function; otherwise it returns false without
 * calling native code. Native code reports state changes and notifications through two private
 * callbacks. These queue messages to a main-looper Handler, which records the state, informs the
 * inner listener and then the registered listeners, and starts the render thread on INIT. The
 * expected order is init(context) to create the handle and start network monitoring, then playback
 * calls, then release and unInit.
 */
package com.qiniu.qmedia.component.player

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import android.util.Log
import android.view.Surface
import androidx.annotation.RequiresApi
import java.util.ArrayList

/**
 * The constructor's log level is the one handed to nativeInit, because setLogLevel leaves it
 * unchanged while no native instance exists; soPath is handed straight to QPlayerSoLoader.load.
 */
internal class QPlayerJNI(
        private var mLogLevel: QLogLevel,
        private val mLocalStorageDir: String,
        private val mAuthorId: String,
        soPath: String?
 ) : QIPlayerStateChangeListenerCollection, QIPlayerControlHandler, QIPlayerRenderHandler {

    companion object {
        const val TAG = "QPlayerJNI"
        /**
         * Index into the current thread's stack trace whose element supplies the file name and
         * line number prefixed to messages in log().
         */
        private const val LOG_STACK_TRACE_INDEX = 2
    }

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so the library load
     * happens before the render thread and main-thread Handler below are created.
     */
    init {
        QPlayerSoLoader.load(soPath)
    }

    /**
     * Zero means no native instance. Only init sets it and only unInit resets it to zero, which is
     * what every guard in this class tests.
     */
    private var mNativePlayerPointer: Long = 0
    /**
     * Must be assigned before the first state-change message is handled, otherwise handleMessage
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var mInnerPlayerStateChangeListener: QIPlayerStateChangeListener
    private var mPlayerStateChangeListeners: MutableList<QIPlayerStateChangeListener> = ArrayList()
    private var mPlayerNotifiyListeners: MutableList<QIPlayerNotifyListener> = ArrayList()
    private var mWakeLock: PowerManager.WakeLock? = null

    /**
     * Written only inside handleMessage, so it holds the last state delivered on the main thread
     * rather than the latest state native code has reported.
     */
    private var mCurrentPlayerState: QPlayerState = QPlayerState.NONE
    /**
     * Receives this player; handleMessage starts it on INIT and release stops it.
     */
    private val mQScreenRenderThread = QScreenRenderThread(this)

    /**
     * Created and started only by init after the native handle is valid, and stopped and nulled by
     * unInit.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private var mNetworkStateMonitor: QNetworkStateMonitor? = null

    //用于主线程通知使用
    enum class MessageIdentify(val value: Int) {
        /**
         * These values are used as Message.what so handleMessage can tell a state change from a
         * notification.
         */
        PLAYER_STATE_CHANGE(1),
        PLAYER_NOTIFIY(2);
    }

    //Native层回调C++状态
    private fun onStateChangedFromNative(state: Int) {
        // Converts the native int to QPlayerState before queuing, so the handler receives an enum.
        // Because the message is queued, listeners run later on the main looper, not on the
        // calling thread.
        val msg = mPlayerHandler.obtainMessage().apply {
            what = MessageIdentify.PLAYER_STATE_CHANGE.value
            obj = QPlayerState.valueOf(state)
        }
        mPlayerHandler.sendMessage(msg)
    }

    private fun onNotifyFromNative(notifyId: Int, data: Bundle) {
        // The native Bundle is attached as the message data and reaches every notify listener
        // unchanged, together with the notify type converted from its id.
        val msg = mPlayerHandler.obtainMessage().apply {
            what = MessageIdentify.PLAYER_NOTIFIY.value
            obj = QPlayerNotify.valueOf(notifyId)
            this.data = data
        }
        mPlayerHandler.sendMessage(msg)
    }


    //broadcase state and notify 必须执行在主线程
    private val mPlayerHandler: Handler = object : Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so every listener callback in this class happens on the main
        // thread regardless of which thread native code used.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MessageIdentify.PLAYER_STATE_CHANGE.value -> {
                    // The state is stored before any listener runs, so INIT reaches the
                    // render-thread check below only after all listeners have been told.
                    mCurrentPlayerState = msg.obj as QPlayerState
                    mInnerPlayerStateChangeListener.onStateChanged(mCurrentPlayerState)
                    // The ArrayList is iterated directly. A listener that adds or removes state
                    // listeners from inside onStateChanged would cause
                    // ConcurrentModificationException, so such changes must be deferred.
                    for (listener in mPlayerStateChangeListeners) {
                        listener.onStateChanged(mCurrentPlayerState)
                    }
                    // Rendering starts only on the transition to INIT; any other state leaves the
                    // render thread as it is.
                    if (mCurrentPlayerState == QPlayerState.INIT) {
                        mQScreenRenderThread.startRender()
                    }
                }
                MessageIdentify.PLAYER_NOTIFIY.value -> {
                    val qplayerNotify = msg.obj as QPlayerNotify
                    val info = msg.data
                    // The same direct iteration applies here, so notify listeners must not change
                    // this list from inside onNotify.
                    for (listener in mPlayerNotifiyListeners) {
                        listener.onNotify(qplayerNotify, info)
                    }
                }
            }
        }
    }

    /**
     * Supplies the appId argument passed to nativeInit.
     */
    private fun getPackageName(context: Context): String = context.applicationInfo.packageName

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private val mNetworkStateChangeListener = object : QINetworkStateChangeListener {
        // Reads mNativePlayerPointer when the callback fires, so the network state's int value is
        // always sent together with the handle current at that moment.
        override fun onNetworkStateChanged(networkState: QINetworkStateChangeListener.QNetworkState) {
            nativeSyncNetworkType(mNativePlayerPointer, networkState.value)
            Log.d(TAG, "onNetworkStateChanged:" + networkState)
        }
    }

    //----------------------------------Actions related methods start----------------------------------

    override fun playMediaModel(mediaModel: QMediaModel, startPos: Long): Boolean {
        // Same guard as in every forwarding method: with no native instance the call returns false
        // and native code is never reached.
        if (mNativePlayerPointer == 0L) {
            return false
        }
        // The native result is returned unchanged; true only when nativePlay reports success.
        if (nativePlay(mNativePlayerPointer, mediaModel, startPos)) {
            return true
        }
        return false
    }


    override fun forceAuthenticationFromNetwork(): Boolean {
        if (mNativePlayerPointer == 0L) {
            return false
        }
        return nativeForceAuthenticationFromNetwork(mNativePlayerPointer);
    }

    override fun playMediaItem(mediaItem: QMediaItemContext): Boolean {
        if (mNativePlayerPointer == 0L) {
            return false
        }

        // Passes the native pointer held by the item's JNI wrapper, not the Kotlin object, so the
        // item must already have its own native instance.
        if (nativePlayMediaItem(mNativePlayerPointer, mediaItem.mQPlayMediaJNI.mNativePlayMediaPointer)) {
            return true
        }

        return false
    }

    override fun seek(position: Long): Boolean {
        if (mNativePlayerPointer == 0L) {
            return false
        }
        return nativeSeek(mNativePlayerPointer, position)
    }

    override fun stop(): Boolean {
        if (mNativePlayerPointer == 0L) {
            return false
        }
        return nativeStop(mNativePlayerPointer)
    }

    //----------------------------------Actions related methods End-----------------------------------
    //----------------------------------Setting related methods start----------------------------------

    override fun setStartAction(action: QPlayerSetting.QPlayerStart): Boolean {
        if (mNativePlayerPointer == 0L) {
            return false
        }
        return nativeSetStartAction(mNativePlayerPointer, action.value)
    }

    override fun setRenderRatio(ratio: QPlayerSetting.QPlayerRenderRatio): Boolean {
        if (mNativePlayerPointer == 0L) {
            return false
        }
        return nativeSetRenderRatio(mNativePlayerPointer, ratio.value)
    }

    override fun setSurface(surface: Surface?): Boolean {
        if (mNativePlayerPointer == 0L) {
            return false
        }
        return nativeSetSurfaceHolder(mNativePlayerPointer, surface)
    }

    override fun setLogLevel(level: QLogLevel): Boolean {
        if (mNativePlayerPointer == 0L) {
            return false
        }
        // The level is stored only after the guard passes, so calling this before init has no
        // effect on the level init will use.
        mLogLevel = level
        return nativeSetLogLevel(mNativePlayerPointer, level.level)
    }

    override fun setSpeed(speed: Float): Boolean {
        if (mNativePlayerPointer == 0L) {
            return false
        }
        return nativeSetSpeed(mNativePlayerPointer, speed)
    }

    override fun setSeekMode(mode: QPlayerSetting.QPlayerSeek): Boolean {
        if (mNativePlayerPointer == 0L) {
            return false
        }
        return nativeSetSeekMode(mNativePlayerPointer, mode.value)
    }

    override fun setMute(mute: Boolean): Boolean {
        if (mNativePlayerPointer == 0L) {
            return false
        }
        return nativeSetMute(mNativePlayerPointer, mute)
    }

    override fun setDecodeType(type: QPlayerSetting.QPlayerDecoder): Boolean {
        if (mNativePlayerPointer == 0L) {
            return false
        }
        return nativeSetDecoderType(mNativePlayerPointer, type.value)
    }

    override fun setSubtitle(subtitleName: String): Boolean {
        if (mNativePlayerPointer == 0L) {
            return false
        }
        return nativeSetSubtitle(mNativePlayerPointer, subtitleName)
    }

    override fun setSubtitleEnable(enable: Boolean): Boolean {
        if (mNativePlayerPointer == 0L) {
            return false
        }
        return nativeSetSubtitleEnable(mNativePlayerPointer, enable)
    }

    override fun setSEIEnable(enable: Boolean): Boolean {
        if (mNativePlayerPointer == 0L) {
            return false
        }
        return nativeSetSEIEnable(mNativePlayerPointer, enable)
    }

    override fun setBlindType(type: QPlayerSetting.QPlayerBlind): Boolean {
        if (mNativePlayerPointer == 0L) {
            return false
        }
        return nativeSetBlindType(mNativePlayerPointer, type.value)
    }

    override fun setPanoramaViewRotate(rotateX: Float, rotateY: Float): Boolean {
        if (mNativePlayerPointer == 0L) {
            return false
        }
        return nativeSetPanoramaViewRotate(mNativePlayerPointer, rotateX, rotateY)
    }

    override fun setPanoramaViewScale(scale: Float): Boolean {
        if (mNativePlayerPointer == 0L) {
            return false
        }
        return nativeSetPanoramaViewScale(mNativePlayerPointer, scale)
    }

    override fun switchQuality(userType: String, urlType: QURLType, quality: Int, immediately: Boolean): Boolean {
        if (mNativePlayerPointer == 0L) {
            return false
        }
        // The immediately flag fills the native parameter named recoverPos, and the URL type is
        // sent as its int value.
        return nativeSwitchQuality(mNativePlayerPointer, userType, urlType.value, quality, immediately)
    }

    override fun shootVideo(): Boolean {
        if (mNativePlayerPointer == 0L) {
            return false
        }
        // The snapshot-effect flag is always passed as true from here.
        return nativeShootVideo(mNativePlayerPointer, true)
    }

    internal fun setAudioDataCallbackEnable(enable: Boolean): Boolean {
        if (mNativePlayerPointer == 0L) {
            return false
        }
        // Internal toggle for native audio data callbacks, guarded like the public settings.
        return nativeSetAudioDataCallbackEnable(mNativePlayerPointer, enable)
    }

    internal fun setVideoDataCallbackEnable(enable: Boolean): Boolean {
        if (mNativePlayerPointer == 0L) {
            return false
        }
        // Internal toggle for native video data callbacks, guarded like the public settings.
        return nativeSetVideoDataCallbackEnable(mNativePlayerPointer, enable)
    }

    //----------------------------------Setting related methods end-----------------------------------
    override fun synchSurfaceSize(width: Int, height: Int): Boolean {
        if (mNativePlayerPointer == 0L) {
            return false
        }
        // Forwards the surface width and height in pixels to the native renderer.
        return nativeSynchSurfaceSize(mNativePlayerPointer, width, height)
    }

    override fun pauseRender(): Boolean {
        if (mNativePlayerPointer == 0L) {
            return false
        }
        return nativePauseRender(mNativePlayerPointer)
    }

    override fun resumeRender(): Boolean {
        if (mNativePlayerPointer == 0L) {
            return false
        }
        return nativeResumeRender(mNativePlayerPointer)
    }

    /**
     * Native release runs before the render thread is stopped. The handle is not cleared here, so
     * unInit still has a nonzero handle to pass to nativeUninit.
     */
    override fun release(): Boolean {
        if (mNativePlayerPointer == 0L) {
            return false
        }
        var result = nativeRelease(mNativePlayerPointer)
        mQScreenRenderThread.stopRender()
        return result
    }

    override fun addPlayerStateChangeListener(listener: QIPlayerStateChangeListener) {
        // Duplicates are allowed; adding the same listener twice makes it receive each state
        // change twice.
        mPlayerStateChangeListeners.add(listener)
    }

    override fun removePlayerStateChangeListener(listener: QIPlayerStateChangeListener) {
        // ArrayList.remove drops only the first matching entry, so a listener added twice needs
        // two removals.
        mPlayerStateChangeListeners.remove(listener)
    }

    override fun removeAllPlayerStateChangeListener() {
        mPlayerStateChangeListeners.clear()
    }


    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun init(context: Context): Boolean {
        // A second init while an instance exists returns false and leaves the current handle and
        // monitor untouched.
        if (mNativePlayerPointer != 0L) {
            return false
        }
        // Device, OS and app details are gathered here and passed positionally to nativeInit,
        // together with the author id, log level and storage directory from the constructor.
        val deviceId = QDeviceIDHelper(context).getDeviceID()
        val deviceModel = Build.MODEL
        val deviceManufacturer = Build.MANUFACTURER
        val osVersion = Build.VERSION.RELEASE
        val apiLevel = Build.VERSION.SDK_INT
        val qplayer2Version = "1.3.2"
        val appId = getPackageName(context)
        val appVersion = ""
        // A zero result means native creation failed; the handle then stays zero and every guarded
        // method keeps returning false.
        mNativePlayerPointer = nativeInit(deviceId, deviceModel, deviceManufacturer, osVersion, apiLevel,
                qplayer2Version, appId, appVersion, mAuthorId, mLogLevel.level, mLocalStorageDir)
        // Without a native instance nothing is started, since unInit, which stops the monitor,
        // returns early on a zero pointer. The monitor's callback forwards the current pointer
        // value to native.
        if (mNativePlayerPointer == 0L) {
            return false
        }
        mNetworkStateMonitor = QNetworkStateMonitor(context)
        mNetworkStateMonitor!!.start(mNetworkStateChangeListener)
        // Always true at this point, since the zero case returned above.
        return mNativePlayerPointer != 0L;
    }

    /**
     * Forwards one frame timestamp in nanoseconds to native rendering; returns false when no
     * native instance exists.
     */
    fun renderOneFrame(frameTimeNanos: Long): Boolean {
        if (mNativePlayerPointer == 0L) {
            return false
        }
        return nativeRenderOneFrame(mNativePlayerPointer, frameTimeNanos)
    }

    fun log(level: QLogLevel, log: String): Boolean {
        if (mNativePlayerPointer == 0L) {
            return false
        }
        val traceElement = Thread.currentThread().stackTrace[LOG_STACK_TRACE_INDEX]
        var outputLog = ""
        if (traceElement != null) {
            outputLog = "T" + Thread.currentThread().id.toString() + " " + traceElement.fileName + " L" + traceElement.lineNumber + " "
        }
        return nativeLog(mNativePlayerPointer, level.level, outputLog + log)
    }

    fun unInit(): Boolean {
        // Returns false when already uninitialized, so repeated calls are harmless no-ops.
        if (mNativePlayerPointer == 0L) {
            return false
        }
        nativeUninit(mNativePlayerPointer)
        // Zeroing the handle right after nativeUninit makes every later guarded call return false
        // instead of using a freed instance.
        mNativePlayerPointer = 0
        // Network monitoring stops only here; the render thread and listener lists are not touched
        // by unInit.
        mNetworkStateMonitor?.stop()
        mNetworkStateMonitor = null
        Log.i(TAG, "android platform unInit")
        return true
    }

    internal fun addPlayerNotifyListener(listener: QIPlayerNotifyListener) {
        // Same rules as the state listeners: duplicates get repeated callbacks and remove drops
        // one entry at a time.
        mPlayerNotifiyListeners.add(listener)
    }

    internal fun removePlayerNotifyListener(listener: QIPlayerNotifyListener) {
        mPlayerNotifiyListeners.remove(listener)
    }

    internal fun removeAllPlayerNotifyListener() {
        mPlayerNotifiyListeners.clear()
    }

    //@param deviceID Pass by Android ID Helper
    //@param osVersion Get by Build.VERSION.RELEASE
    //@param qPlayerVersion SDK version string
    //@param packetName Get by application.packageName
    //@param applicationVersion custom application version
    private external fun nativeInit(deviceIdentify: String, deviceModel: String, deviceManufacturer: String, osVersion: String, apiLevel: Int,
                                    qPlayerVersion: String, packetName: String, applicationVersion: String, authorId: String, logLevel: Int, localStorageDir: String): Long

    private external fun nativeUninit(nativeInstance: Long): Boolean

    /**
     * networkType receives the int value of a QNetworkState from the monitor callback.
     */
    private external fun nativeSyncNetworkType(nativeInstance: Long, networkType: Int): Boolean

    /**
     * Receives the nullable Surface given to setSurface.
     */
    private external fun nativeSetSurfaceHolder(nativeInstance: Long, surfaceOrBitmap: Any?): Boolean

    private external fun nativeSetLogLevel(nativeInstance: Long, level: Int): Boolean

    private external fun nativeSynchSurfaceSize(nativeInstance: Long, width: Int, height: Int): Boolean

    private external fun nativePauseRender(nativeInstance: Long): Boolean

    private external fun nativeResumeRender(nativeInstance: Long): Boolean

    private external fun nativeRenderOneFrame(nativeInstance: Long, frameTimeNanos: Long): Boolean

    private external fun nativeLog(nativeInstance: Long, level: Int, logStr: String): Boolean

    private external fun nativeRelease(nativeInstance: Long): Boolean

    /**
     * Receives the Kotlin QMediaModel object itself, unlike nativePlayMediaItem, which takes a
     * native pointer.
     */
    private external fun nativePlay(nativeInstance: Long, mediaModel: QMediaModel, startPos: Long): Boolean

    /**
     * mediaItem is the native pointer taken from the item's JNI wrapper.
     */
    private external fun nativePlayMediaItem(nativeInstance: Long, mediaItem: Long): Boolean

    private external fun nativePause(nativeInstance: Long): Boolean

    private external fun nativeResume(nativeInstance: Long): Boolean

    /**
     * recoverPos receives the immediately argument of switchQuality.
     */
    private external fun nativeSwitchQuality(nativeInstance: Long, userType: String, urlType: Int, quality: Int, recoverPos: Boolean): Boolean

    private external fun nativeSeek(nativeInstance: Long, position: Long): Boolean

    private external fun nativeStop(nativeInstance: Long): Boolean

    /**
     * shootVideo always calls this with takeSnapshotEffectEnabled set to true.
     */
    private external fun nativeShootVideo(nativeInstance: Long, takeSnapshotEffectEnabled: Boolean): Boolean

    private external fun nativeSetVolume(nativeInstance: Long, volume: Int): Boolean

    private external fun nativeSetMute(nativeInstance: Long, mute: Boolean): Boolean

    private external fun nativeSetSpeed(nativeInstance: Long, speed: Float): Boolean

    private external fun nativeSetSeekMode(nativeInstance: Long, mode: Int): Boolean

    private external fun nativeSetStartAction(nativeInstance: Long, mode: Int): Boolean

    private external fun nativeSetBlindType(nativeInstance: Long, type: Int): Boolean

    private external fun nativeSetRenderRatio(nativeInstance: Long, ratio: Int): Boolean

    private external fun nativeSetDecoderType(nativeInstance: Long, type: Int): Boolean

    private external fun nativeSetVideoDataCallbackEnable(nativeInstance: Long, enable: Boolean): Boolean

    private external fun nativeSetVideoDataCallbackType(nativeInstance: Long, type: Int): Boolean

    private external fun nativeSetAudioDataCallbackEnable(nativeInstance: Long, enable: Boolean): Boolean

    /**
     * subtitlePath receives the name passed to setSubtitle.
     */
    private external fun nativeSetSubtitle(nativeInstance: Long, subtitlePath: String): Boolean

    private external fun nativeSetPanoramaViewScale(nativeInstance: Long, scale: Float): Boolean

    /**
     * Rotation values from setPanoramaViewRotate are passed through without range checks in this
     * class.
     */
    private external fun nativeSetPanoramaViewRotate(nativeInstance: Long, rotateX: Float, rotateY: Float): Boolean

    private external fun nativeSetSubtitleEnable(nativeInstance: Long, enable: Boolean): Boolean

    private external fun nativeSetSEIEnable(nativeInstance: Long, enable: Boolean): Boolean

    private external fun nativeForceAuthenticationFromNetwork(nativeInstance: Long): Boolean

}
