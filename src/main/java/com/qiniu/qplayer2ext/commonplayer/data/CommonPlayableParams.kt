/*
 * Holds what is needed to play one item; only startPos is mutable after construction.
 */
package com.qiniu.qplayer2ext.commonplayer.data

import com.qiniu.qmedia.component.player.QMediaModel

open class CommonPlayableParams constructor(
    val mediaModel: QMediaModel,
    val controlPanelType: String,
    val displayOrientation: DisplayOrientation,
    val environmentType: String,
    var startPos: Long
)
