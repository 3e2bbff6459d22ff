/*
 * Read-only holder for one subtitle entry, copying its four constructor arguments into properties.
 */
package com.qiniu.qmedia.component.player

@Suppress("MemberVisibilityCanBePrivate", "unused")
class QSubtitleElement(
    name: String,
    url: String,
    backupUrl: String,
    isSelected: Boolean,
) {
    val name = name
    val url = url
    val backupUrl = backupUrl
    val isSelected = isSelected
}
