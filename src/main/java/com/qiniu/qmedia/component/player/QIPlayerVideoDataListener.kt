/*
 * Callback contract for raw video frames delivered with width, height and pixel format; valueOf
 * maps any unmatched format code, such as 4, to NONE.
 */
package com.qiniu.qmedia.component.player

// 视频数据回调监听接口
interface QIPlayerVideoDataListener {
    // 视频数据类型定义
    enum class QVideoDataType(val value: Int) {
        NONE(0),    // 未知类型
        YUV_420P(1),// 视频YUV420P类型
        RGBA(2),    // 视频RGBA类型
        NV21(3),    // 视频NV21类型
        ;
        companion object {
            fun valueOf(value: Int): QVideoDataType {
                return QVideoDataType.values().firstOrNull { it.value == value } ?: NONE;
            }
        }
    }
    // 视频数据回调
    fun onVideoData(data: ByteArray, width: Int, height: Int, type: QVideoDataType)
}
