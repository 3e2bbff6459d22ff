/*
 * Activity-style system UI callbacks for back press, configuration change, window focus and
 * multi-window mode. Only onBackPressed returns a result.
 */
package com.qiniu.qplayer2ext.commonplayer.external

import android.content.res.Configuration

interface ICommonPlayerSystemUIEventDispatcher {
    fun onBackPressed(): Boolean
    fun onConfigurationChanged(newConfig: Configuration)
    fun performWindowFocusChanged(hasFocus: Boolean)
    fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean)
}
