/*
 * Names the player state codes reported by native code. valueOf(Int) scans the entries in order
 * and falls back to NONE, so NONE covers both the default and any unrecognized code.
 */
package com.qiniu.qmedia.component.player

/**
 * 视频播放器状态
 */
enum class QMediaItemState(val value: Int) {
    /**
     * 默认值
     */
    NONE(100),

    /**
     * 准备
     */
    PREPARE(101),

    /**
     * 缓冲
     */
    LOADING(102),

    /**
     * 暂停
     */
    PAUSED(103),

    /**
     * 停止
     */
    STOPED(104),

    /**
     * 错误
     */
    ERROR(105),

    /**
     * 准备被使用
     */
    PREPARE_USE(106),

    /**
     * 被使用
     */
    USED(107),

    /**
     * 弃用
     */
    DISCARD(108);

    companion object {
        fun valueOf(v: Int): QMediaItemState {
            for (item in QMediaItemState.values()) {
                if (item.value == v) {
                    return item
                }
            }
            return QMediaItemState.NONE
        }
    }
}
