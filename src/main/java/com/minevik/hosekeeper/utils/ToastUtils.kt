/*
 * ToastUtils — short toasts (callers once used many names for the same toast). Members:
 *  ToastUtils.show(context: Context, message: CharSequence?) — object form (Java: ToastUtils.show);
 *  fun Context.toast(message: CharSequence?) — extension form.
 * Both: Toast.makeText(context, message, LENGTH_SHORT).show(); null shows "".
 */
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
