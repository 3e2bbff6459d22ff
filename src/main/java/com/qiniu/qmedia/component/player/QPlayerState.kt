/*
 * Lists player states with their integer codes and maps a code back to a state.
 */
package com.qiniu.qmedia.component.player

/*************************************************
 * 播放器状态
 *************************************************/
enum class QPlayerState(val value:Int)  {
    NONE(0),
    INIT(1),
    PREPARE(2),
    PLAYING(4),
    PAUSED_RENDER(6),
    COMPLETED(7),
    SEEKING(8),
    STOPPED(9),
    ERROR(10),
    END(11),
    MEDIA_ITEM_PREPARE(12),
    RELEASE(13);

    companion object {
        /**
         * 按数值查找状态，未找到时返回 NONE
         */
        fun valueOf(value: Int) : QPlayerState
        {
            // Linear search over all constants; a code with no match, such as 3 or 5, returns NONE
            // instead of throwing.
            var tmp = values().find{ it.value == value }
            if(tmp == null) {
                tmp = NONE
            }

            return tmp
        }
    }
}
