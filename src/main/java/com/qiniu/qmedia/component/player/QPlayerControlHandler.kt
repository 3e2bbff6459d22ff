package com.qiniu.qmedia.component.player

import android.content.Context
import android.os.Bundle

/**
 * Commands come from QIPlayerControlHandler, and state-listener registration comes from
 * QIPlayerStateChangeListenerCollection; the latter calls are passed straight to the JNI object
 * instead of being stored in this class.
 */
internal class QPlayerControlHandler(private val mQPlayerJNI: QPlayerJNI) :
    QIPlayerStateChangeListenerCollection,
    QIPlayerControlHandler {

    /**
     * INVALID_QUALITY_ID is what getCurrentQuality and getSwitchingQuality return when nothing is
     * recorded for the requested userType and urlType pair.
     */
    companion object {
        // 无效的码率等级 ID
        const val INVALID_QUALITY_ID: Int = -1
    }

    //--- 播放器数据 ---//
    // 当前播放帧的时间戳
    var currentPosition: Long = 0
        /**
         * Written only in the NOTIFY_RENDER_PROGRESS branch; outside code can read it but never
         * assign it.
         */
        private set

    // 当前播放流的时长
    var duration: Long = 0
        /**
         * Set from NOTIFY_INPUT_STREAM_OPEN and left at 0 until that event arrives, so any
         * progress callback fired before it reports a duration of 0.
         */
        private set

    // fps
    var fps: Int = 0
        /**
         * Updated only by NOTIFY_DETECT_FPS, just before the FPS listeners are called with the
         * same value.
         */
        private set

    // biteRate
    var biteRate: Long = 0
        /**
         * Updated only by NOTIFY_DETECT_BITRATE; listeners receive the value that was just cached
         * here.
         */
        private set

    // downloadSpeed
    var downloadSpeed: Long = 0
        /**
         * downloadSpeed and bufferPositon are both written by the single NOTIFY_DETECT_DOWNLOADING
         * event, so they always change together.
         */
        private set

    // bufferPositon
    var bufferPositon: Long = 0
        private set

    // video width
    var videoWidth: Int = 0
        /**
         * videoWidth and videoHeight change only on NOTIFY_VIDEO_RENDER_FRAME_SIZE_CHANGED;
         * NOTIFY_VIDEO_RENDER_DATA reads the same Bundle keys but does not write these fields.
         */
        private set

    // video height
    var videoHeight: Int = 0
        private set

    // mute state
    var isMute: Boolean = false
        /**
         * True only when the reported mute value is exactly 1. setMute does not write this field,
         * so it changes only when the native side reports back through
         * NOTIFY_AUDIO_RENDER_MUTE_STATE_CHANGED.
         */
        private set


    // 当前播放器状态
    var currentPlayerState: QPlayerState =
        QPlayerState.NONE
        /**
         * Starts at NONE and is written only by the inner state listener installed in init.
         */
        private set


    /**
     * Holds the last value passed to setSpeed and is written before the JNI call, whatever that
     * call returns. NOTIFY_EVENT_SPEED_CHANGE passes the reported speed to listeners but does not
     * write this field.
     */
    var speed: Float = 1f
        private set

    // subtitleText
    var subtitleText: String = ""
        /**
         * subtitleText comes from NOTIFY_SUBTITLE_RENDER_TEXT_CHANGED and subtitleName from
         * NOTIFY_SUBTITLE_CHANGED; a missing string in the Bundle is stored as an empty string
         * rather than null.
         */
        private set

    // subtitleName
    var subtitleName: String = ""
        private set

    //--- 监听事件 ---//
    private val mQPlayerProgressListeners: ArrayList<QIPlayerProgressListener> = arrayListOf()
    private val mQPlayerBufferingListeners: ArrayList<QIPlayerBufferingListener> = arrayListOf()
    private val mQPlayerBiteRateListeners: ArrayList<QIPlayerBiteRateListener> = arrayListOf()
    private val mQPlayerDownloadListeners: ArrayList<QIPlayerDownloadListener> = arrayListOf()
    private val mQPlayerQualityListeners: ArrayList<QIPlayerQualityListener> = arrayListOf()
    private val mQPlayerFPSListeners: ArrayList<QIPlayerFPSListener> = arrayListOf()
    private val mQIPlayerNetworkListeners: ArrayList<QIPlayerMediaNetworkListener> = arrayListOf()
    private val mQIPlayerSpeedListeners: ArrayList<QIPlayerSpeedListener> = arrayListOf()
    // video decode type
    private val mQIPlayerVideoDecodeTypeListeners: ArrayList<QIPlayerVideoDecodeListener> = arrayListOf()
    private val mQIPlayerCommandNotAllowListeners: ArrayList<QIPlayerCommandNotAllowListener> = arrayListOf()
    private val mQIPlayerFormatListeners: ArrayList<QIPlayerFormatListener> = arrayListOf()
    /**
     * Both authentication success and authentication failure go to this one list.
     */
    private val mQIPlayerAuthenticationListeners: ArrayList<QIPlayerAuthenticationListener> = arrayListOf()
    private val mQIPlayerSEIDataListeners: ArrayList<QIPlayerSEIDataListener> = arrayListOf()
    private var mQIPlayerShootVideoListeners: ArrayList<QIPlayerShootVideoListener> = arrayListOf()
    private var mQIPlayerAudioListeners: ArrayList<QIPlayerAudioListener> = arrayListOf()
    private var mQIPlayerVideoFrameSizeChangeListeners: ArrayList<QIPlayerVideoFrameSizeChangeListener> = arrayListOf()
    private var mQIPlayerSeekListeners: ArrayList<QIPlayerSeekListener> = arrayListOf()
    private var mQIPlayerSubtitleListeners: ArrayList<QIPlayerSubtitleListener> = arrayListOf()
    /**
     * For the audio and video data lists, whether the list is empty also decides whether the
     * native side is asked to deliver raw frames; see the add and remove methods at the end of the
     * class.
     */
    private var mQIPlayerAudioDataListeners: ArrayList<QIPlayerAudioDataListener> = arrayListOf()
    private var mQIPlayerVideoDataListeners: ArrayList<QIPlayerVideoDataListener> = arrayListOf()
    /* 每个 userType 可能对应多个 urlType
       这个结构就命名为 <userType, <urlType, curQuality> >
    */
    private val mCurrentQualities: HashMap<String, HashMap<QURLType, Int>> = hashMapOf()

    /* 多路同时切流时，用队列保存正在切换的码率，按 qualitySerial 区分
    */
    data class QPlayerInnerQuality(
        val quality: QQuality,
        val qualitySerial: Int
    )
    /**
     * Entries are appended on switch start and removed on complete, fail or cancel. Several
     * entries may exist for the same userType and urlType at once.
     */
    private var mSwitchingQualities: ArrayList<QPlayerInnerQuality> = arrayListOf()

    /**
     * Registers both callbacks during construction, before any control method of this handler can
     * be called, so the cached fields follow every state change and notification delivered after
     * construction.
     */
    init {
        // 播放器状态监听
        mQPlayerJNI.mInnerPlayerStateChangeListener = object : QIPlayerStateChangeListener {
            override fun onStateChanged(state: QPlayerState) {
                // Stored first, so that currentPlayerState already shows the new state when the
                // checks below run and when anyone reads it later.
                currentPlayerState = state
                // END and the two prepare states are the only states that trigger extra work;
                // every other state is just recorded. On prepare, only mCurrentQualities is
                // cleared; pending entries in mSwitchingQualities stay until a matching quality
                // event removes them.
                if (currentPlayerState == QPlayerState.END) {
                    // On reaching END, the handler calls unInit on the JNI object by itself,
                    // without waiting for a call to release().
                    mQPlayerJNI.unInit()
                } else if (currentPlayerState == QPlayerState.PREPARE ||
                    currentPlayerState == QPlayerState.MEDIA_ITEM_PREPARE) {
                    // 准备播放新的媒体时，把当前的码率列表清空
                    clearCurrentQualities()
                }
            }
        }

        // 主动监听播放器通知事件
        mQPlayerJNI.addPlayerNotifyListener(object : QIPlayerNotifyListener {
            // Dispatches on the notify id. Every branch that reads data uses `!!`, so a null
            // Bundle for one of those ids throws NullPointerException. Ids without a branch fall
            // through to the no-op else.
            override fun onNotify(id: QPlayerNotify, data: Bundle?) {
                when (id) {
                    // Only the duration is cached here and no listener is called, so progress
                    // listeners first see the new duration with the next render progress event.
                    QPlayerNotify.NOTIFY_INPUT_STREAM_OPEN -> {
                        // 设置总时长
                        duration = data!!.getLong(QPlayerNotifyParamKeys.STREAM_DURATION.value)
                    }
                    QPlayerNotify.NOTIFY_RENDER_PROGRESS -> {
                        // Each progress event pairs the new position with the last cached
                        // duration. For example, with 60000 cached as the duration and a progress
                        // value of 1500, each listener gets onProgressChanged(60000, 1500).
                        currentPosition = data!!.getLong(QPlayerNotifyParamKeys.CURRENT_RENDER_PROGRESS.value)
                        mQPlayerProgressListeners.forEach {
                            it.onProgressChanged(duration, currentPosition)
                        }
                    }
                    // buffering
                    QPlayerNotify.NOTIFY_RENDER_BUFFERRING_START -> {
                        mQPlayerBufferingListeners.forEach {
                            it.onBufferingStart()
                        }
                    }
                    QPlayerNotify.NOTIFY_RENDER_BUFFERRING_END -> {
                        mQPlayerBufferingListeners.forEach {
                            it.onBufferingEnd()
                        }
                    }
                    QPlayerNotify.NOTIFY_DETECT_FPS -> {
                        // The value is cached before dispatch, so a listener that reads fps from
                        // this handler sees the same number it was given.
                        fps = data!!.getInt(QPlayerNotifyParamKeys.FPS.value)
                        mQPlayerFPSListeners.forEach {
                            it.onFPSChanged(fps)
                        }
                    }
                    QPlayerNotify.NOTIFY_DETECT_BITRATE -> {
                        biteRate = data!!.getLong(QPlayerNotifyParamKeys.BITE_RATE.value)
                        mQPlayerBiteRateListeners.forEach {
                            it.onBiteRateChanged(biteRate)
                        }
                    }
                    QPlayerNotify.NOTIFY_DETECT_DOWNLOADING -> {
                        downloadSpeed = data!!.getLong(QPlayerNotifyParamKeys.DOWNLOAD_BIT.value)
                        // data is already non-null here because the `!!` on the previous line
                        // smart-casts it, which is why this read needs no `!!` of its own.
                        bufferPositon = data.getLong(QPlayerNotifyParamKeys.BUFFER_PROGRESS.value)
                        mQPlayerDownloadListeners.forEach {
                            it.onDownloadChanged(downloadSpeed, bufferPositon)
                        }
                    }
                    QPlayerNotify.NOTIFY_INPUT_STREAM_QUALITY_SWITCH_START -> {
                        // Bundle.getString with a default returns the default when the key is
                        // missing. urlType is converted from the int sent by the native side
                        // through QURLType.valueOf.
                        val userType = data!!.getString(QPlayerNotifyParamKeys.USER_TYPE.value, "")
                        val urlType = QURLType.valueOf(data.getInt(QPlayerNotifyParamKeys.URL_TYPE.value))
                        val oldQuality = data.getInt(QPlayerNotifyParamKeys.OLD_QUALITY.value)
                        val newQuality = data.getInt(QPlayerNotifyParamKeys.NEW_QUALITY.value)
                        val qualitySerial = data.getInt(QPlayerNotifyParamKeys.QUALITY_SERIAL.value)
                        // The entry is recorded before listeners run, so a call to
                        // getSwitchingQuality from inside onQualitySwitchStart already returns
                        // newQuality.
                        mSwitchingQualities.add(
                            QPlayerInnerQuality(
                                quality = QQuality(
                                    userType = userType,
                                    urlType = urlType,
                                    quality = newQuality
                                ),
                                qualitySerial = qualitySerial
                            )
                        )
                        mQPlayerQualityListeners.forEach {
                            // The new quality is passed before the old one; every quality callback
                            // below uses the same argument order.
                            it.onQualitySwitchStart(
                                userType,
                                urlType,
                                newQuality,
                                oldQuality
                            )
                        }
                    }
                    // Audio and video render-quality changes share one branch, because both are
                    // keyed by userType and urlType in the same map.
                    QPlayerNotify.NOTIFY_AUDIO_RENDER_QUALITY_CHANGED, QPlayerNotify.NOTIFY_VIDEO_RENDER_QUALITY_CHANGED -> {
                        val userType = data!!.getString(QPlayerNotifyParamKeys.USER_TYPE.value, "") ?: ""
                        val urlType = QURLType.valueOf(data.getInt(QPlayerNotifyParamKeys.URL_TYPE.value))
                        val oldQuality = data.getInt(QPlayerNotifyParamKeys.OLD_QUALITY.value)
                        val newQuality = data.getInt(QPlayerNotifyParamKeys.NEW_QUALITY.value)
                        val qualitySerial = data.getInt(QPlayerNotifyParamKeys.QUALITY_SERIAL.value)
                        // Stored before listeners run, so getCurrentQuality inside
                        // onQualitySwitchComplete already reports newQuality, and a later
                        // switchQuality to that same value is refused.
                        setCurrentQuality(userType, urlType, newQuality)
                        // 清理掉小于等于该 qualitySerial 的所有正在切换的流
                        mSwitchingQualities.removeAll {
                            // For example, with pending serials 3 and 5, completing serial 3
                            // leaves only 5, while completing serial 5 removes both. The filter
                            // checks only the serial and ignores userType and urlType.
                            it.qualitySerial <= qualitySerial
                        }
                        mQPlayerQualityListeners.forEach {
                            it.onQualitySwitchComplete(
                                userType,
                                urlType,
                                newQuality,
                                oldQuality
                            )
                        }
                    }
                   QPlayerNotify.NOTIFY_INPUT_STREAM_QUALITY_SWITCH_FAILED -> {
                       // Unlike completion, a failure removes a single entry, the last one whose
                       // serial equals the reported serial, and leaves entries with other serials
                       // pending.
                       val userType = data!!.getString(QPlayerNotifyParamKeys.USER_TYPE.value) ?: ""
                       val urlType = QURLType.valueOf(data.getInt(QPlayerNotifyParamKeys.URL_TYPE.value))
                       val oldQuality = data.getInt(QPlayerNotifyParamKeys.OLD_QUALITY.value)
                       val newQuality = data.getInt(QPlayerNotifyParamKeys.NEW_QUALITY.value)
                       val qualitySerial = data.getInt(QPlayerNotifyParamKeys.QUALITY_SERIAL.value)
                       mSwitchingQualities.remove(mSwitchingQualities.findLast {
                           it.qualitySerial == qualitySerial
                       })
                       mQPlayerQualityListeners.forEach {
                           it.onQualitySwitchFailed(
                               userType,
                               urlType,
                               newQuality,
                               oldQuality
                           )
                       }
                   }
                   // A cancel is handled like a failure: only the last entry with the exact
                   // reported serial is removed, and the listeners get the canceled callback.
                   QPlayerNotify.NOTIFY_INPUT_STREAM_QUALITY_SWITCH_CANCELED -> {
                       val userType = data!!.getString(QPlayerNotifyParamKeys.USER_TYPE.value) ?: ""
                       val urlType = QURLType.valueOf(data.getInt(QPlayerNotifyParamKeys.URL_TYPE.value))
                       val oldQuality = data.getInt(QPlayerNotifyParamKeys.OLD_QUALITY.value)
                       val newQuality = data.getInt(QPlayerNotifyParamKeys.NEW_QUALITY.value)
                       val qualitySerial = data.getInt(QPlayerNotifyParamKeys.QUALITY_SERIAL.value)
                       mSwitchingQualities.remove(mSwitchingQualities.findLast {
                           it.qualitySerial == qualitySerial
                       })
                       mQPlayerQualityListeners.forEach {
                           it.onQualitySwitchCanceled(
                               userType,
                               urlType,
                               newQuality,
                               oldQuality
                           )
                       }
                   }
                   // This branch does not touch mSwitchingQualities, so any entry recorded when
                   // the switch started stays pending and getSwitchingQuality keeps returning it.
                   // The callback carries no old quality.
                   QPlayerNotify.NOTIFY_INPUT_STREAM_QUALITY_SWITCH_RETRY_LATER -> {
                       val userType = data!!.getString(QPlayerNotifyParamKeys.USER_TYPE.value, "") ?: ""
                       val urlType = QURLType.valueOf(data.getInt(QPlayerNotifyParamKeys.URL_TYPE.value))
                       val newQuality = data.getInt(QPlayerNotifyParamKeys.NEW_QUALITY.value)
                       mQPlayerQualityListeners.forEach {
                           it.onQualitySwitchRetryLater(
                               userType,
                               urlType,
                               newQuality
                           )
                       }
                   }
                   // retryTime and url are passed to the listeners exactly as read; a missing url
                   // becomes an empty string.
                   QPlayerNotify.NOTIFY_INPUT_STREAM_RECONNECT_START -> {
                       val userType = data!!.getString(QPlayerNotifyParamKeys.USER_TYPE.value) ?: ""
                       val urlType = QURLType.valueOf(data.getInt(QPlayerNotifyParamKeys.URL_TYPE.value))
                       val retryTime = data.getInt(QPlayerNotifyParamKeys.CONNECT_RETRY_TIME.value)
                       val url = data.getString(QPlayerNotifyParamKeys.URL.value) ?: ""
                       mQIPlayerNetworkListeners.forEach {
                           it.onReconnectStart(
                               userType,
                               urlType,
                               url,
                               retryTime
                           )
                       }
                   }
                   QPlayerNotify.NOTIFY_INPUT_STREAM_RECONNECT_END -> {
                       val userType = data!!.getString(QPlayerNotifyParamKeys.USER_TYPE.value) ?: ""
                       val urlType = QURLType.valueOf(data.getInt(QPlayerNotifyParamKeys.URL_TYPE.value))
                       val retryTime = data.getInt(QPlayerNotifyParamKeys.CONNECT_RETRY_TIME.value)
                       val url = data.getString(QPlayerNotifyParamKeys.URL.value) ?: ""
                       val errorCode = data.getInt(QPlayerNotifyParamKeys.NETWORK_ERROR.value)
                       // The int error code is mapped through OpenError.valueOf before dispatch;
                       // the open-error branch below maps it the same way.
                       val openError = QIPlayerMediaNetworkListener.OpenError.valueOf(errorCode)
                       mQIPlayerNetworkListeners.forEach {
                           it.onReconnectEnd(
                               userType,
                               urlType,
                               url,
                               retryTime,
                               openError
                           )
                       }
                   }
                   // An open failure goes to the same network listeners as reconnect events, but
                   // it carries no retry count.
                   QPlayerNotify.NOTIFY_INPUT_STREAM_OPEN_ERROR -> {
                       val userType = data!!.getString(QPlayerNotifyParamKeys.USER_TYPE.value) ?: ""
                       val urlType = QURLType.valueOf(data.getInt(QPlayerNotifyParamKeys.URL_TYPE.value))
                       val url = data.getString(QPlayerNotifyParamKeys.URL.value) ?: ""
                       val errorCode = data.getInt(QPlayerNotifyParamKeys.NETWORK_ERROR.value)
                       val openError = QIPlayerMediaNetworkListener.OpenError.valueOf(errorCode)
                       mQIPlayerNetworkListeners.forEach {
                           it.onOpenFailed(userType, urlType, url, openError)
                       }
                   }
                   QPlayerNotify.NOTIFY_EVENT_SPEED_CHANGE -> {
                       // Defaults to 1.0f when the key is missing. The value is only forwarded to
                       // listeners and is not written to the speed field.
                       val speed = data!!.getFloat(QPlayerNotifyParamKeys.SPEED.value, 1.0f)
                       mQIPlayerSpeedListeners.forEach {
                           it.onSpeedChanged(speed)
                       }
                   }
                   QPlayerNotify.NOTIFY_DECODE_VIDEO_DECODE_TYPE -> {
                       // The decode type is converted from its int form through
                       // QPlayerDecodeType.valueOf before any listener is called.
                       val type = QPlayerDecodeType.valueOf(data!!.getInt(QPlayerNotifyParamKeys.DECODE_TYPE.value))
                       mQIPlayerVideoDecodeTypeListeners.forEach {
                           it.onVideoDecodeByType(type)
                       }
                   }
                    // Codec-not-supported events reuse the decode-type listener list instead of
                    // having a list of their own, and they pass the raw codec id unconverted.
                    QPlayerNotify.NOTIFY_INPUT_STREAM_NOT_SUPPORT_CODEC_FORMAT -> {
                        val codecId = data!!.getInt(QPlayerNotifyParamKeys.CODEC_ID.value)
                        mQIPlayerVideoDecodeTypeListeners.forEach {
                            it.notSupportCodecFormat(codecId)
                        }
                    }
                   QPlayerNotify.NOTIFY_EVENT_LOOP_COMMOND_NOT_ALLOW -> {
                       val command = data!!.getString(QPlayerNotifyParamKeys.COMMAND_NAME.value) ?: ""
                       // If the key is missing, the state int defaults to 0 before it is converted
                       // through QPlayerState.valueOf.
                       val state = QPlayerState.valueOf(data.getInt(QPlayerNotifyParamKeys.PLAYER_STATE.value, 0))
                       mQIPlayerCommandNotAllowListeners.forEach {
                           it.onCommandNotAllow(
                               command,
                               state
                           )
                       }
                   }
                   // Carries no values and does not read data.
                   QPlayerNotify.NOTIFY_RENDER_TRANSFORMER_NOT_SUPPORT_TRANSFORM_FORMAT -> {
                       mQIPlayerFormatListeners.forEach {
                           it.onFormatNotSupport()
                       }
                   }
                   QPlayerNotify.NOTIFY_AUTHENTICATION_SUCESS -> {
                       mQIPlayerAuthenticationListeners.forEach {
                           it.on_authentication_success()
                       }

                   }
                   QPlayerNotify.NOTIFY_AUTHENTICATION_FAILED -> {
                       mQIPlayerAuthenticationListeners.forEach {
                           // The error type is read inside the loop, once per listener. With no
                           // listeners registered, the Bundle is never read, so a null Bundle
                           // passes unnoticed for this id.
                           val code = data!!.getInt(QPlayerNotifyParamKeys.AUTHENTICATION_ERROR_TYPE.value)
                           it.on_authentication_failed(QAuthenticationErrorType.valueOf(code))
                       }
                   }
                   QPlayerNotify.NOTIFY_VIDEO_SEI_DATA -> {
                       val seiData = data!!.getByteArray(QPlayerNotifyParamKeys.SEI_DATA.value)
                       // When the SEI array is missing, no listener is called. Otherwise the same
                       // array object is handed to every listener in turn.
                       if (seiData != null)
                       mQIPlayerSEIDataListeners.forEach {
                           it.onSEIData(seiData)
                       }

                   }
                   QPlayerNotify.NOTIFY_VIDEO_SHOOT_FAILED -> {
                       mQIPlayerShootVideoListeners.forEach {
                           it.onShootFailed()
                       }
                   }
                   QPlayerNotify.NOTIFY_VIDEO_SHOOT_SUCCESS -> {
                       // All four values are read before the null check, but listeners are called
                       // only when the image bytes are present. type is mapped through
                       // ShootVideoType.valueOf.
                       val imageData = data!!.getByteArray(QPlayerNotifyParamKeys.SHOOT_VIDEO_IMAGE.value)
                       val width = data.getInt(QPlayerNotifyParamKeys.SHOOT_VIDEO_WIDTH.value)
                       val height = data.getInt(QPlayerNotifyParamKeys.SHOOT_VIDEO_HEIGHT.value)
                       val type = data.getInt(QPlayerNotifyParamKeys.SHOOT_VIDEO_TYPE.value)
                       if (imageData != null) {
                           mQIPlayerShootVideoListeners.forEach {
                               it.onShootSuccessful(
                                   imageData,
                                   width,
                                   height,
                                   QIPlayerShootVideoListener.ShootVideoType.valueOf(type)
                               )
                           }
                       }
                   }
                   QPlayerNotify.NOTIFY_AUDIO_RENDER_MUTE_STATE_CHANGED -> {
                       // The mute value is cached before dispatch, so isMute and the callback
                       // argument always agree.
                       isMute = data!!.getInt(QPlayerNotifyParamKeys.MUTE_STATE.value) == 1
                       mQIPlayerAudioListeners.forEach {
                           it.onMuteChanged(isMute)
                       }
                   }
                   QPlayerNotify.NOTIFY_VIDEO_RENDER_FRAME_SIZE_CHANGED -> {
                       // Both dimensions are cached before the listeners run, and the listeners
                       // receive the cached values.
                       videoWidth = data!!.getInt(QPlayerNotifyParamKeys.VIDEO_WIDTH.value)
                       videoHeight = data.getInt(QPlayerNotifyParamKeys.VIDEO_HEIGHT.value)
                       mQIPlayerVideoFrameSizeChangeListeners.forEach {
                           it.onVideoFrameSizeChanged(videoWidth, videoHeight)
                       }
                   }
                   // The seek success and failure events carry no values and are forwarded as they
                   // are.
                   QPlayerNotify.NOTIFY_STATE_SEEKING_FAILED -> {
                       mQIPlayerSeekListeners.forEach {
                           it.onSeekFailed()
                       }
                   }
                   QPlayerNotify.NOTIFY_STATE_SEEKING_SUCCESS -> {
                       mQIPlayerSeekListeners.forEach {
                           it.onSeekSuccess()
                       }
                   }
                   QPlayerNotify.NOTIFY_SUBTITLE_RENDER_TEXT_CHANGED -> {
                       // The text is cached in subtitleText, and listeners receive that cached
                       // value.
                       subtitleText = data!!.getString(QPlayerNotifyParamKeys.SUBTITLE_TEXT.value) ?: ""
                       mQIPlayerSubtitleListeners.forEach {
                           it.on_subtitle_text_change(subtitleText)
                       }
                   }
                   QPlayerNotify.NOTIFY_SUBTITLE_CHANGED -> {
                       // The name is cached in subtitleName; the load and decode result events
                       // further down do not update it.
                       subtitleName = data!!.getString(QPlayerNotifyParamKeys.SUBTITLE_NAME.value) ?: ""
                       mQIPlayerSubtitleListeners.forEach {
                           it.on_subtitle_name_change(subtitleName)
                       }
                   }
                   QPlayerNotify.NOTIFY_SUBTITLE_CLOSE -> {
                       mQIPlayerSubtitleListeners.forEach {
                           it.on_subtitle_close()
                       }
                   }
                   QPlayerNotify.NOTIFY_SUBTITLE_OPEN -> {
                       mQIPlayerSubtitleListeners.forEach {
                           it.on_subtitle_open()
                       }
                   }
                   QPlayerNotify.NOTIFY_SUBTITLE_LOAD_RESULT -> {
                       // A result of exactly 1 is passed as true and any other value as false. The
                       // name is forwarded but not cached.
                       val name = data!!.getString(QPlayerNotifyParamKeys.SUBTITLE_NAME.value) ?: ""
                       val code = data.getInt(QPlayerNotifyParamKeys.RESULT.value)
                       mQIPlayerSubtitleListeners.forEach {
                           it.on_subtitle_loaded(name, code == 1)
                       }
                   }
                   QPlayerNotify.NOTIFY_SUBTITLE_DECODE_RESULT -> {
                       // Same mapping as the load result: code 1 becomes true and anything else
                       // becomes false.
                       val name = data!!.getString(QPlayerNotifyParamKeys.SUBTITLE_NAME.value) ?: ""
                       val code = data.getInt(QPlayerNotifyParamKeys.RESULT.value)
                       mQIPlayerSubtitleListeners.forEach {
                           it.on_subtitle_decoded(name, code == 1)
                       }
                   }
                   QPlayerNotify.NOTIFY_AUDIO_RENDER_DATA -> {
                       val sampleRate = data!!.getInt(QPlayerNotifyParamKeys.SAMPLE_RATE.value)
                       // Sample format and channel layout are converted from ints before the byte
                       // array is checked.
                       val sampleFormat = QIPlayerAudioDataListener.QSampleFormat.valueOf(data.getInt(QPlayerNotifyParamKeys.SAMPLE_FORMAT.value))
                       val channelNum = data.getInt(QPlayerNotifyParamKeys.CHANNEL_NUM.value)
                       val channelLayout = QIPlayerAudioDataListener.QChannelLayout.valueOf(data.getInt(QPlayerNotifyParamKeys.CHANNEL_LAYOUT.value))
                       // If the array is missing, `?: return` leaves onNotify entirely, so no
                       // audio data listener is called for that event.
                       val audioData = data.getByteArray(QPlayerNotifyParamKeys.DATA.value) ?: return
                       mQIPlayerAudioDataListeners.forEach {
                           it.onAudioData(
                               sampleRate,
                               sampleFormat,
                               channelNum,
                               channelLayout,
                               audioData
                           )
                       }
                   }
                   QPlayerNotify.NOTIFY_VIDEO_RENDER_DATA -> {
                       // The frame size is read from the same keys as the frame-size event, but it
                       // is only forwarded here and not cached.
                       val frameWidth = data!!.getInt(QPlayerNotifyParamKeys.VIDEO_WIDTH.value)
                       val frameHeight = data.getInt(QPlayerNotifyParamKeys.VIDEO_HEIGHT.value)
                       val frameType = QIPlayerVideoDataListener.QVideoDataType.valueOf(data.getInt(QPlayerNotifyParamKeys.VIDEO_TYPE.value))
                       // A missing frame array ends onNotify through `?: return`, so no video data
                       // listener runs for that event.
                       val videoFrames = data.getByteArray(QPlayerNotifyParamKeys.DATA.value) ?: return
                       mQIPlayerVideoDataListeners.forEach {
                           it.onVideoData(
                               videoFrames,
                               frameWidth,
                               frameHeight,
                               frameType
                           )
                       }
                   }

                   else -> {
                       // no op
                   }
                }
            }
        })
    }

    //--- 码率列表相关 方法 ---//
    private fun clearCurrentQualities() {
        // Drops every recorded current quality, so getCurrentQuality returns INVALID_QUALITY_ID
        // for every key until new render-quality events arrive.
        mCurrentQualities.clear()
    }

    private fun setCurrentQuality(userType: String, urlType: QURLType, quality: Int) {
        // Creates the inner map the first time a userType is seen. Any earlier quality for the
        // same urlType is then overwritten, so only the latest reported quality is kept.
        if (!mCurrentQualities.containsKey(userType)) {
            mCurrentQualities[userType] = hashMapOf()
        }
        mCurrentQualities[userType]?.set(urlType, quality)
    }

    fun getCurrentQuality(userType: String, urlType: QURLType): Int {
        // Two-level lookup: a missing userType and a missing urlType both end at
        // INVALID_QUALITY_ID.
        return mCurrentQualities[userType]?.get(urlType) ?: INVALID_QUALITY_ID
    }

    fun getSwitchingQuality(userType: String, urlType: QURLType): Int {
        // Looks for the pending switch with the highest serial for this userType and urlType. For
        // example, entries (serial 3, quality 2) and (serial 5, quality 4) for the same pair give
        // 4, and no matching entry gives INVALID_QUALITY_ID.
        var maxQualitySerial: QPlayerInnerQuality? = null
        mSwitchingQualities.forEach {
            if (it.quality.userType == userType &&
                it.quality.urlType == urlType &&
                (maxQualitySerial == null || maxQualitySerial!!.qualitySerial < it.qualitySerial)) {
                maxQualitySerial = it
            }
        }

        // The first .quality is the QQuality inside the entry, and the second is its Int quality
        // level.
        return maxQualitySerial?.quality?.quality ?: INVALID_QUALITY_ID
    }

    //--- 播放器控制接口 ---//
    override fun init(context: Context): Boolean {
        // Calls straight through to the JNI object; none of the cached fields or listener lists
        // are reset here.
        return mQPlayerJNI.init(context)
    }

    override fun release(): Boolean {
        return mQPlayerJNI.release()
    }

    /**
     * startPos is forwarded unchanged; duration and position are updated later by the notify
     * events, not by this call.
     */
    override fun playMediaModel(mediaModel: QMediaModel, startPos: Long): Boolean {
        return mQPlayerJNI.playMediaModel(mediaModel, startPos)
    }

    override fun playMediaItem(mediaItem: QMediaItemContext): Boolean {
        return mQPlayerJNI.playMediaItem(mediaItem)
    }

    override fun stop(): Boolean {
        return mQPlayerJNI.stop()
    }

    override fun seek(position: Long): Boolean {
        return mQPlayerJNI.seek(position)
    }

    override fun pauseRender(): Boolean {
        return mQPlayerJNI.pauseRender()
    }

    override fun resumeRender(): Boolean {
        return mQPlayerJNI.resumeRender()
    }

    override fun switchQuality(userType: String, urlType: QURLType, quality: Int, immediately: Boolean): Boolean {
        // 避免重复切流的操作
        if (mCurrentQualities[userType]?.get(urlType) == quality) {
            return false
        }

        return mQPlayerJNI.switchQuality(userType, urlType, quality, immediately)
    }

    override fun setMute(mute: Boolean): Boolean {
        return mQPlayerJNI.setMute(mute)
    }

    override fun setDecodeType(type: QPlayerSetting.QPlayerDecoder): Boolean {
        return mQPlayerJNI.setDecodeType(type)
    }

    override fun setSpeed(speed: Float): Boolean {
        // Assigned before the JNI call, so speed holds the requested value even when the call
        // returns false.
        this.speed = speed
        return mQPlayerJNI.setSpeed(speed)
    }

    override fun setLogLevel(level: QLogLevel): Boolean {
        return mQPlayerJNI.setLogLevel(level)
    }

    override fun shootVideo(): Boolean {
        // The image is not returned here; shoot listeners receive it from the
        // NOTIFY_VIDEO_SHOOT_SUCCESS branch of onNotify.
        return mQPlayerJNI.shootVideo()
    }

    override fun setStartAction(action: QPlayerSetting.QPlayerStart): Boolean {
        return mQPlayerJNI.setStartAction(action)
    }

    override fun setSEIEnable(enable: Boolean): Boolean {
        // SEI payloads reach listeners through the NOTIFY_VIDEO_SEI_DATA branch of onNotify.
        return mQPlayerJNI.setSEIEnable(enable)
    }

    override fun setSeekMode(mode: QPlayerSetting.QPlayerSeek): Boolean {
        return mQPlayerJNI.setSeekMode(mode)
    }

    override fun forceAuthenticationFromNetwork(): Boolean {
        return mQPlayerJNI.forceAuthenticationFromNetwork()
    }

    override fun setSubtitleEnable(enable: Boolean): Boolean {
        // Subtitle open, close and text changes are reported back through the subtitle branches of
        // onNotify.
        return mQPlayerJNI.setSubtitleEnable(enable)
    }

    override fun setSubtitle(subtitleName: String): Boolean {
        return mQPlayerJNI.setSubtitle(subtitleName)
    }

    //--- 播放器状态监听接口 ---//
    override fun addPlayerStateChangeListener(listener: QIPlayerStateChangeListener) {
        // State listeners are stored by the JNI object, not in this class, unlike every other
        // listener kind here.
        mQPlayerJNI.addPlayerStateChangeListener(listener)
    }

    override fun removePlayerStateChangeListener(listener: QIPlayerStateChangeListener) {
        mQPlayerJNI.removePlayerStateChangeListener(listener)
    }

    override fun removeAllPlayerStateChangeListener() {
        // This clears only the listeners held by the JNI object's collection; the inner listener
        // assigned in init is set through a separate property.
        mQPlayerJNI.removeAllPlayerStateChangeListener()
    }

    //--- 播放器播放状态监听接口 ---//
    fun addPlayerProgressChangeListener(listener: QIPlayerProgressListener) {
        // ArrayList.add accepts duplicates, so adding the same listener twice makes it receive
        // each progress event twice.
        mQPlayerProgressListeners.add(listener)
    }

    fun removePlayerProgressChangeListener(listener: QIPlayerProgressListener) {
        // ArrayList.remove drops only the first element equal to the listener; a listener that is
        // not in the list is ignored.
        mQPlayerProgressListeners.remove(listener)
    }

    fun removeAllPlayerProgressChangeListener() {
        mQPlayerProgressListeners.clear()
    }

    // buffering
    fun addPlayerBufferingChangeListener(listener: QIPlayerBufferingListener) {
        mQPlayerBufferingListeners.add(listener)
    }

    fun removePlayerBufferingChangeListener(listener: QIPlayerBufferingListener) {
        mQPlayerBufferingListeners.remove(listener)
    }

    fun removeAllPlayerBufferingChangeListener() {
        mQPlayerBufferingListeners.clear()
    }

    // biterate
    fun addPlayerBiteRateChangeListener(listener: QIPlayerBiteRateListener) {
        mQPlayerBiteRateListeners.add(listener)
    }

    fun removePlayerBiteRateChangeListener(listener: QIPlayerBiteRateListener) {
        mQPlayerBiteRateListeners.remove(listener)
    }

    fun removeAllPlayerBiteRateChangeListener() {
        mQPlayerBiteRateListeners.clear()
    }

    // download
    fun addPlayerDownloadChangeListener(listener: QIPlayerDownloadListener) {
        mQPlayerDownloadListeners.add(listener)
    }

    fun removePlayerDownloadChangeListener(listener: QIPlayerDownloadListener) {
        mQPlayerDownloadListeners.remove(listener)
    }

    fun removeAllPlayerDownloadChangeListener() {
        mQPlayerDownloadListeners.clear()
    }

    // quality
    fun addPlayerQualityListener(listener: QIPlayerQualityListener) {
        mQPlayerQualityListeners.add(listener)
    }

    fun removePlayerQualityListener(listener: QIPlayerQualityListener) {
        mQPlayerQualityListeners.remove(listener)
    }

    fun removeAllPlayerQualityListener() {
        mQPlayerQualityListeners.clear()
    }

    // fps
    fun addPlayerFPSChangeListener(listener: QIPlayerFPSListener) {
        mQPlayerFPSListeners.add(listener)
    }

    fun removePlayerFPSChangeListener(listener: QIPlayerFPSListener) {
        mQPlayerFPSListeners.remove(listener)
    }

    fun removeAllPlayerFPSChangeListener() {
        mQPlayerFPSListeners.clear()
    }

    // network changed
    fun addPlayerMediaNetworkListener(listener: QIPlayerMediaNetworkListener) {
        mQIPlayerNetworkListeners.add(listener)
    }

    fun removePlayerMediaNetworkListener(listener: QIPlayerMediaNetworkListener) {
        mQIPlayerNetworkListeners.remove(listener)
    }

    fun removeAllPlayerMediaNetworkListener() {
        mQIPlayerNetworkListeners.clear()
    }

    // change speed
    fun addPlayerSpeedChangeListener(listener: QIPlayerSpeedListener) {
        mQIPlayerSpeedListeners.add(listener)
    }

    fun removePlayerSpeedChangeListener(listener: QIPlayerSpeedListener) {
        mQIPlayerSpeedListeners.remove(listener)
    }

    fun removeAllPlayerSpeedChangeListener() {
        mQIPlayerSpeedListeners.clear()
    }

    // video decode
    fun addPlayerVideoDecodeTypeListener(listener: QIPlayerVideoDecodeListener) {
        mQIPlayerVideoDecodeTypeListeners.add(listener)
    }

    fun removePlayerVideoDecodeTypeListener(listener: QIPlayerVideoDecodeListener) {
        mQIPlayerVideoDecodeTypeListeners.remove(listener)
    }

    fun removeAllPlayerVideoDecodeTypeListener() {
        mQIPlayerVideoDecodeTypeListeners.clear()
    }

    // command not allow listeners
    fun addPlayerCommandNotAllowListener(listener: QIPlayerCommandNotAllowListener) {
        mQIPlayerCommandNotAllowListeners.add(listener)
    }

    fun removePlayerCommandNotAllowListener(listener: QIPlayerCommandNotAllowListener) {
        mQIPlayerCommandNotAllowListeners.remove(listener)
    }

    fun removeAllPlayerCommandNotAllowListener() {
        mQIPlayerCommandNotAllowListeners.clear()
    }

    // format listeners
    fun addPlayerFormatListener(listener: QIPlayerFormatListener) {
        mQIPlayerFormatListeners.add(listener)
    }

    fun removePlayerFormatListener(listener: QIPlayerFormatListener) {
        mQIPlayerFormatListeners.remove(listener)
    }

    fun removeAllPlayerFormatListeners() {
        mQIPlayerFormatListeners.clear()
    }

    // authentication
    fun addPlayerAuthenticationListener(listener: QIPlayerAuthenticationListener) {
        mQIPlayerAuthenticationListeners.add(listener)
    }

    fun removePlayerAuthenticationListener(listener: QIPlayerAuthenticationListener) {
        mQIPlayerAuthenticationListeners.remove(listener)
    }

    fun removeAllPlayerAuthentications() {
        mQIPlayerAuthenticationListeners.clear()
    }

    // sei
    fun addPlayerSEIDataListener(listener: QIPlayerSEIDataListener) {
        mQIPlayerSEIDataListeners.add(listener)
    }

    fun removePlayerSEIDataListener(listener: QIPlayerSEIDataListener) {
        mQIPlayerSEIDataListeners.remove(listener)
    }

    fun removeAllPlayerSEIDataListeners() {
        mQIPlayerSEIDataListeners.clear()
    }

    // shoot
    fun addPlayerShootVideoListener(listener: QIPlayerShootVideoListener) {
        mQIPlayerShootVideoListeners.add(listener)
    }

    fun removePlayerShootVideoListener(listener: QIPlayerShootVideoListener) {
        mQIPlayerShootVideoListeners.remove(listener)
    }

    fun removeAllPlayerShootVideoListeners() {
        mQIPlayerShootVideoListeners.clear()
    }

    // audio
    fun addPlayerAudioListener(listener: QIPlayerAudioListener) {
        mQIPlayerAudioListeners.add(listener)
    }

    fun removePlayerAudioListener(listener: QIPlayerAudioListener) {
        mQIPlayerAudioListeners.remove(listener)
    }

    fun removeAllPlayerAudioListeners() {
        mQIPlayerAudioListeners.clear()
    }

    // video frameSize
    fun addPlayerVideoFrameSizeChangeListener(listener: QIPlayerVideoFrameSizeChangeListener) {
        mQIPlayerVideoFrameSizeChangeListeners.add(listener)
    }

    fun removePlayerVideoFrameSizeChangeListener(listener: QIPlayerVideoFrameSizeChangeListener) {
        mQIPlayerVideoFrameSizeChangeListeners.remove(listener)
    }

    fun removeAllPlayerVideoFrameSizeChangeListeners() {
        mQIPlayerVideoFrameSizeChangeListeners.clear()
    }

    // seek
    fun addPlayerSeekListener(listener: QIPlayerSeekListener) {
        mQIPlayerSeekListeners.add(listener)
    }

    fun removePlayerSeekListener(listener: QIPlayerSeekListener) {
        mQIPlayerSeekListeners.remove(listener)
    }

    fun removeAllPlayerSeekListeners() {
        mQIPlayerSeekListeners.clear()
    }

    // subtitle
    fun addPlayerSubtitleListener(listener: QIPlayerSubtitleListener) {
        mQIPlayerSubtitleListeners.add(listener)
    }

    fun removePlayerSubtitleListener(listener: QIPlayerSubtitleListener) {
        mQIPlayerSubtitleListeners.remove(listener)
    }

    fun removeAllPlayerSubtitleListeners() {
        mQIPlayerSubtitleListeners.clear()
    }

    // audio and video frame data: the native side sends frames only while a listener wants them
    fun addPlayerAudioDataListener(listener: QIPlayerAudioDataListener) {
        mQIPlayerAudioDataListeners.add(listener)
        // Enables native audio data delivery on every add, even when other listeners are already
        // registered.
        mQPlayerJNI.setAudioDataCallbackEnable(true)
    }

    fun removePlayerAudioDataListener(listener: QIPlayerAudioDataListener) {
        mQIPlayerAudioDataListeners.remove(listener)
        // Delivery stays on until the last listener is gone. For example, with two listeners,
        // removing one leaves it enabled and removing the second turns it off. Removing a listener
        // that was never added still sends the current state again.
        mQPlayerJNI.setAudioDataCallbackEnable(mQIPlayerAudioDataListeners.isNotEmpty())
    }

    fun addPlayerVideoDataListener(listener: QIPlayerVideoDataListener) {
        mQIPlayerVideoDataListeners.add(listener)
        // Enables native video frame delivery on every add, just as the audio data path does.
        mQPlayerJNI.setVideoDataCallbackEnable(true)
    }

    fun removePlayerVideoDataListener(listener: QIPlayerVideoDataListener) {
        mQIPlayerVideoDataListeners.remove(listener)
        // Video delivery stays enabled while at least one video data listener remains in the list.
        mQPlayerJNI.setVideoDataCallbackEnable(mQIPlayerVideoDataListeners.isNotEmpty())
    }

}
