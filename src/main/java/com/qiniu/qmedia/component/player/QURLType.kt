/*
 * Maps integer codes to URL kinds, with a reverse lookup from code to constant.
 */
package com.qiniu.qmedia.component.player

enum class QURLType(value : Int) {
    QAUDIO_AND_VIDEO(0),
    QAUDIO(1),
    QVIDEO(2),
    NONE(5);

    val value = value

    companion object {
        fun valueOf(value: Int): QURLType {
            // An unmatched code, such as 3, falls back to NONE instead of throwing.
            return values().find { it.value == value } ?: NONE
        }
    }
}
