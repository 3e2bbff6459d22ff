/*
 * Decode modes, each with the integer code held in value.
 */
package com.qiniu.qmedia.component.player

import androidx.annotation.Keep

@Keep
enum class QPlayerDecodeType(val value: Int) {
    // 无解码
    NONE(0),

    // 软件解码
    SOFTWARE(1),

    // 硬件解码，Surface 输出
    HARDWARE_SURFACE(10),

    // 硬件解码，缓冲区输出
    HARDWARE_BUFFER(11),

    @Suppress("unused")
    // 首帧加速
    FIRST_FRAME_ACCEL(2);

    /**
     * Example: valueOf(10) gives HARDWARE_SURFACE, and valueOf(3) gives NONE.
     */
    companion object {
        // 找不到对应值时返回 NONE
        fun valueOf(value: Int): QPlayerDecodeType = values().find { it.value == value } ?: NONE
    }
}
