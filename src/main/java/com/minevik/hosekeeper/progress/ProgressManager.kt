package com.minevik.hosekeeper.progress

/**
 * Image-load progress by url: addListener(url, listener), removeListener(url), and
 * notifyProgress(url, percent), which tells the url's listener its percentage (0..100).
 */
object ProgressManager {
    private val listeners = java.util.concurrent.ConcurrentHashMap<String, ProgressListener>()

    fun addListener(url: String, listener: ProgressListener) {
        listeners[url] = listener
    }

    fun removeListener(url: String) {
        listeners.remove(url)
    }

    fun notifyProgress(url: String, percent: Int) {
        listeners[url]?.onProgress(percent)
    }
}
