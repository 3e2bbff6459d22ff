/*
 * Lets a caller veto screen rotation for each sensor-reported orientation.
 */
package com.qiniu.qplayer2ext.commonplayer.gravitysensor

/**
 * 判断重力感应转到 orientation 时是否允许切换屏幕
 */
interface IGravitySensorChecker {
    fun isGravityOrientationEnable(orientation: Int): Boolean
}
