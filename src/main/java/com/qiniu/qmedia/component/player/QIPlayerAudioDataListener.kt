/*
 * Callback contract for raw audio: onAudioData delivers a byte buffer with its sample rate, sample
 * format, channel count and channel layout.
 */
package com.qiniu.qmedia.component.player

// 音频数据回调监听接口
interface QIPlayerAudioDataListener {
    // 音频数据格式
    enum class QSampleFormat(val value: Int) {
        NONE(0),            // 未知类型
        SIGN_INT_16(1),     // 有符号的16Bit位整型
        ;
        companion object {
            /**
             * Any value without a matching constant, such as 2, maps to NONE rather than throwing.
             */
            fun valueOf(value: Int): QSampleFormat {
                return QSampleFormat.values().firstOrNull { it.value == value } ?: NONE;
            }
        }
    }

    // 音频数据声道布局定义
    enum class QChannelLayout(val value: Int) {
        NONE(0),            // 未知类型
        LAYOUT_STEREO(1),   // 双声道
        ;
        companion object {
            /**
             * Likewise returns NONE for any unlisted layout value.
             */
            fun valueOf(value: Int): QChannelLayout {
                return QChannelLayout.values().firstOrNull { it.value == value } ?: NONE;
            }
        }
    }

    // 音频数据回调
    fun onAudioData(
        sampleRate: Int,
        format: QSampleFormat,
        channelNum: Int,
        channelLayout: QChannelLayout,
        data: ByteArray
    )
}
