/*
 * Exposes a single process-wide DownloadManager, created on first access under a lock, as the
 * downloadManager property.
 */
@file:JvmName("DownloadManagerKt")

package com.minevik.hosekeeper.download

import kotlin.LazyThreadSafetyMode

private val downloadManagerLazy: Lazy<DownloadManager> =
    lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DownloadManager() }

val downloadManager: DownloadManager
    get() = downloadManagerLazy.value
