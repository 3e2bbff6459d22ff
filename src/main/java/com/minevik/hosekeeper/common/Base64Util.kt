/* Base64Util — Base64 encoding and decoding (android.util.Base64, NO_WRAP) of the fingerprint cipher text and IV. */
package com.minevik.hosekeeper.common

import android.util.Base64

object Base64Util {
    @JvmStatic
    fun decode(text: String): ByteArray = Base64.decode(text, Base64.NO_WRAP)

    @JvmStatic
    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
}

fun ByteArray.encrypt2Base64(): String = Base64Util.encode(this)
