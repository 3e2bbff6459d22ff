/*
 * Named group of control panel layout variants, one element per screen type and orientation
 * combination.
 */
package com.qiniu.qplayer2ext.commonplayer.layer.control

data class ControlPanelConfig(
    val name: String,
    val elements: MutableList<ControlPanelConfigElement>)
