/*
 * Names the native notify codes. valueOf(Int) scans every entry and returns NONE for any code not
 * listed.
 */
package com.qiniu.qmedia.component.player

/**
 * 视频播放器信息类型
 */
enum class QMediaItemNotify(val value: Int) {
    /**
     * 默认值
     */
    NONE(0),

    NOTIFY_INPUT_STREAM_OPEN(40002),

    NOTIFY_INPUT_STREAM_IO_ERROR(40005),

    NOTIFY_INPUT_STREAM_OPEN_ERROR(40006),

    NOTIFY_EVENT_LOOP_COMMOND_NOT_ALLOW(90000);

    companion object {
        fun valueOf(v: Int): QMediaItemNotify {
            for (item in values()) {
                if (item.value == v) {
                    return item
                }
            }
            return NONE
        }
    }
}
