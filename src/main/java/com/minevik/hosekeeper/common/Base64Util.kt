/*
 * Base64Util — Base64 (android.util.Base64, NO_WRAP) for the fingerprint cipher text and IV.
 * Members: Base64Util.decode(text: String): ByteArray; Base64Util.encode(bytes: ByteArray): String;
 * extension ByteArray.encrypt2Base64(): String (= encode).
 */
package com.minevik.hosekeeper.common

import android.util.Base64

object Base64Util {
    @JvmStatic
    fun decode(text: String): ByteArray = Base64.decode(text, Base64.NO_WRAP)

    @JvmStatic
    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
}

fun ByteArray.encrypt2Base64(): String = Base64Util.encode(this)
