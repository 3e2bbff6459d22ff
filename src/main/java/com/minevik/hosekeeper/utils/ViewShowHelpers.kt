/* Small view helpers of the login screen: visibility by a flag, hiding the soft keyboard, showing a Base64 image. */
package com.minevik.hosekeeper.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import com.minevik.hosekeeper.common.Base64Util

fun View.showIf(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}

fun View.hideIf(hide: Boolean) {
    visibility = if (hide) View.GONE else View.VISIBLE
}

fun View.hideSoftInput() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
    imm.hideSoftInputFromWindow(windowToken, 0)
}

fun ImageView.loadBase64(base64: String) {
    val bytes = Base64Util.decode(base64.substringAfter("base64,"))
    setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
}
