/*
 * Pairs a QQuality with an integer serial number.
 */
package com.qiniu.qmedia.component.player

internal class QPlayerInnerQuality(val quality: QQuality, val qualitySerial: Int)
