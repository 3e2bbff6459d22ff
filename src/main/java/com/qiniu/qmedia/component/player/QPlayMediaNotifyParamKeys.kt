/*
 * Enum pairing each key with the string held in value.
 */
package com.qiniu.qmedia.component.player

internal enum class QPlayMediaNotifyParamKeys(val value: String)
