/*
 * Pairs a quality number with its user type and URL type.
 */
package com.qiniu.qmedia.component.player

class QQuality(val userType: String, val urlType: QURLType, val quality: Int) {
}
