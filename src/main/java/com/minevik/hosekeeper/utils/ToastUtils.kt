/* ToastUtils — short toasts (Toast.LENGTH_SHORT); a null message shows "". */
package com.minevik.hosekeeper.utils

import android.content.Context
import android.widget.Toast

object ToastUtils {
    @JvmStatic
    fun show(context: Context, message: CharSequence?) {
        Toast.makeText(context, message ?: "", Toast.LENGTH_SHORT).show()
    }
}

fun Context.toast(message: CharSequence?) = ToastUtils.show(this, message)
