/*
 * Returns a toast's title, unchanged, as its display text.
 */
package com.qiniu.qplayer2ext.commonplayer.layer.toast

object PlayerToastConfig {
    /**
     * 提示显示的文字
     */
    fun getTitle(toast: PlayerToast): CharSequence {
        return toast.title
    }
}
