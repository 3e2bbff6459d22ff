/*
 * Wraps one native media item behind a handle returned by nativeInit, and forwards start, pause,
 * resume, stop, used, log and log-level calls to native code with that handle. Native code reports
 * back through onNotifyFromNative and onStateChangedFromNative. These only build messages; the
 * main-looper handler then stores the state and calls the listeners. A handle of 0 means there is
 * no native item, so every control call returns false until init sets a handle and after unInit
 * clears it.
 */
package com.qiniu.qmedia.component.player

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message

class QMediaItemJNI(
    private val mModel: QMediaModel,
    private val mStartPos: Long,
    logLevel: QLogLevel,
    localStorageDir: String,
    soPath: String?
) : QIMediaItemStateChangeListenerCollection, QIMediaItemControlHandler, QIMediaItemUsedHandler, QIMediaItemLogHandler {

    companion object {
        /**
         * Index into the current thread's stack trace; the frame found there supplies the file
         * name and line number that log puts in front of each message.
         */
        private const val LOG_STACK_TRACE_INDEX = 2
    }

    private external fun nativeStart(
        nativeMediaItemPointer: Long,
        mediaModel: QMediaModel,
        startPos: Long
    )
            : Boolean

    private external fun nativeInit(
        deviceId: String,
        deviceModel: String,
        deviceManufacturer: String,
        osVersion: String,
        apiLevel: Int,
        appId: String,
        appVersion: String,
        authorId: String,
        logLevel: Int,
        localStorageDir: String
    )
            : Long

    private external fun nativePause(nativeMediaItemPointer: Long): Boolean

    private external fun nativeResume(nativeMediaItemPointer: Long): Boolean

    private external fun nativeStop(nativeMediaItemPointer: Long): Boolean

    private external fun nativeUnInit(nativeMediaItemPointer: Long): Boolean

    private external fun nativeUsed(nativeMediaItemPointer: Long): Boolean

    private external fun nativeLog(
        nativeMediaItemPointer: Long,
        level: Int,
        log: String
    )
            : Boolean

    private external fun nativeSetLogLevel(nativeMediaItemPointer: Long, level: Int): Boolean

    /**
     * Last state delivered through the handler, NONE until native code reports one; it is written
     * only inside handleMessage, on the main thread.
     */
    private var mCurrentState: QMediaItemState = QMediaItemState.NONE

    private val mMediaItemStateChangeListeners: MutableList<QIMediaItemStateChangeListener> =
        mutableListOf()

    private val mMediaItemNotifiyListeners: MutableList<QIMediaItemNotifyListener> =
        mutableListOf()

    private var mLogLevel: QLogLevel = logLevel

    /**
     * Values used as Message.what, one for each of the two kinds of native callback posted to
     * mPlayerHandler.
     */
    enum class MessageIdentify(val value: Int) {
        PLAY_MEDIA_STATE_CHANGE(1),

        PLAY_MEDIA_NOTIFIY(2)
    }


    /**
     * Bound to the main looper, so state updates and listener callbacks run on the main thread in
     * the order messages were posted, whatever thread the native callbacks used.
     */
    private val mPlayerHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) = when (msg.what) {
            MessageIdentify.PLAY_MEDIA_STATE_CHANGE.value -> {
                // The state is stored before the loop, so mCurrentState already matches the value
                // each listener receives.
                mCurrentState =
                    msg.obj as QMediaItemState
                for (listener in mMediaItemStateChangeListeners) {
                    listener.onStateChanged(mCurrentState)
                }
            }
            MessageIdentify.PLAY_MEDIA_NOTIFIY.value -> {
                val notifyType = msg.obj as QMediaItemNotify
                // The Bundle from native code may be null and is handed to listeners unchanged.
                val data = msg.data
                for (listener in mMediaItemNotifiyListeners) {
                    listener.onNotify(notifyType, data)
                }
            }
            else -> {
            }
        }
    }

    /**
     * native方法通过此方法回调播放器信息
     *
     * @param what   信息类型
     * @param values kv数据
     */
    private fun onNotifyFromNative(what: Int, values: Bundle?) {
        mPlayerHandler.obtainMessage(MessageIdentify.PLAY_MEDIA_NOTIFIY.value).apply {
            // An unlisted code becomes NONE, so listeners are still called, with NONE and the
            // original bundle.
            obj = QMediaItemNotify.valueOf(what)
            data = values
        }.also {
            mPlayerHandler.sendMessage(it)
        }
    }

    /**
     * 播放器自身状态变更时的回调
     *
     * @param playerState 状态值
     */
    private fun onStateChangedFromNative(playerState: Int) {
        mPlayerHandler.obtainMessage(MessageIdentify.PLAY_MEDIA_STATE_CHANGE.value).apply {
            // An unrecognized native state code becomes NONE instead of throwing.
            obj = QMediaItemState.valueOf(playerState)
        }.also {
            mPlayerHandler.sendMessage(it)
        }
    }

    /**
     * Native handle, 0 meaning none. It must stay declared above the init block: Kotlin runs
     * property initializers and init blocks in source order, so a later "= 0" would wipe the
     * handle.
     */
    internal var mNativePlayMediaPointer: Long = 0

    init {
        // The native library has to be loaded before nativeInit, or the external call has no
        // implementation bound and throws UnsatisfiedLinkError.
        QPlayerSoLoader.load(soPath)
        mNativePlayMediaPointer = nativeInit(
            "",
            Build.MODEL,
            Build.MANUFACTURER,
            Build.VERSION.RELEASE,
            Build.VERSION.SDK_INT,
            "",
            "",
            "",
            logLevel.level,
            localStorageDir
        )

    }

    /**
     * Duplicates are allowed, so a listener added twice is called twice per change, and one remove
     * drops only one entry.
     */
    override fun addMediaItemStateChangeListener(listener: QIMediaItemStateChangeListener) {
        mMediaItemStateChangeListeners.add(listener)
    }

    override fun removePlayMediaStateChangeListener(listener: QIMediaItemStateChangeListener) {
        mMediaItemStateChangeListeners.remove(listener)
    }

    override fun removeAllPlayMediaStateChangeListener() {
        mMediaItemStateChangeListeners.clear()
    }

    internal fun addPlayerNotifyListener(listener: QIMediaItemNotifyListener) {
        mMediaItemNotifiyListeners.add(listener)
    }

    internal fun removePlayerNotifyListener(listener: QIMediaItemNotifyListener) {
        mMediaItemNotifiyListeners.remove(listener)
    }

    internal fun removeAllPlayerNotifyListener() {
        mMediaItemNotifiyListeners.clear()
    }

    override fun start(): Boolean {
        return if (mNativePlayMediaPointer == 0L) {
            false
        } else {
            // The same model and start position given to the constructor are sent on every start
            // call.
            nativeStart(mNativePlayMediaPointer, mModel, mStartPos)
        }
    }

    override fun pause(): Boolean {
        return if (mNativePlayMediaPointer == 0L) {
            false
        } else {
            nativePause(mNativePlayMediaPointer)
        }
    }

    override fun resume(): Boolean {
        return if (mNativePlayMediaPointer == 0L) {
            false
        } else {
            nativeResume(mNativePlayMediaPointer)
        }
    }

    override fun stop(): Boolean {
        return if (mNativePlayMediaPointer == 0L) {
            false
        } else {
            nativeStop(mNativePlayMediaPointer)
        }
    }

    override fun used(): Boolean {
        return if (mNativePlayMediaPointer == 0L) {
            false
        } else {
            nativeUsed(mNativePlayMediaPointer)
        }
    }

    override fun log(level: QLogLevel, log: String): Boolean {
        if (mNativePlayMediaPointer == 0L) return false

        val stackTraceElement =
            Thread.currentThread().stackTrace[LOG_STACK_TRACE_INDEX]
        // Builds a prefix such as "T12 Foo.kt L40 " from the thread id, file name and line number;
        // it is empty if no element is found.
        val stackLog = stackTraceElement?.run { "T${Thread.currentThread().id} ${fileName} L$lineNumber " } ?: ""

        return nativeLog(mNativePlayMediaPointer, level.level, stackLog + log)
    }

    override fun setLogLevel(level: QLogLevel): Boolean {
        if (mNativePlayMediaPointer == 0L) return false

        // The level is stored before the native call, so it changes even when nativeSetLogLevel
        // returns false.
        mLogLevel = level
        return nativeSetLogLevel(mNativePlayMediaPointer, level.level)
    }

    /**
     * Returns true once native teardown has been requested, whatever nativeUnInit returned.
     * Clearing the handle makes later control calls, and a second unInit, return false.
     */
    fun unInit() = if (mNativePlayMediaPointer == 0L) {
        false
    } else {
        nativeUnInit(mNativePlayMediaPointer)
        mNativePlayMediaPointer = 0
        true
    }


}
