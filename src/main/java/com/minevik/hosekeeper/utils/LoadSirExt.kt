/* LoadSirExt — shows a LoadSir page state or the content, optionally after a delay. */
package com.minevik.hosekeeper.utils

import android.os.Handler
import android.os.Looper
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService

object LoadSirExt {
    /**
     * Main-looper handler, so delayed state changes run on the UI thread whichever thread posts
     * them.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun showSuccess(service: LoadService<*>, delayMs: Long) {
        // A zero or negative delay switches the state at once on the calling thread; otherwise the
        // switch is posted to the handler.
        if (delayMs <= 0) service.showSuccess() else handler.postDelayed({ service.showSuccess() }, delayMs)
    }

    @JvmStatic
    @JvmOverloads
    fun showCallback(service: LoadService<*>, callback: Class<out Callback>, delayMs: Long = 0) {
        if (delayMs <= 0) service.showCallback(callback)
        else handler.postDelayed({ service.showCallback(callback) }, delayMs)
    }
}
