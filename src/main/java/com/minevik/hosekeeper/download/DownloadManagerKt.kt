@file:JvmName("DownloadManagerKt")

package com.minevik.hosekeeper.download

import kotlin.LazyThreadSafetyMode

private val downloadManagerLazy: Lazy<DownloadManager> =
    lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DownloadManager() }

fun getDownloadManager(): DownloadManager {
    return downloadManagerLazy.value
}
