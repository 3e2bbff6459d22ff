/*
 * Wraps MMKV key-value storage in String-keyed helpers. The extension functions read and write
 * whichever store withMMKV has bound to the current thread, falling back to the lazily created
 * default store. A second, encrypted store is created on demand for getSafeMMKV. Key-first
 * wrappers expose the same operations under distinct JVM names.
 */
package com.minevik.hosekeeper.utils

import android.os.Parcelable
import com.tencent.mmkv.MMKV

private val defaultMMKVLazy by lazy {
    // MMKV must be initialized with the application before any instance is opened.
    MMKV.initialize(ActivityUtils.getApp())
    MMKV.defaultMMKV()!!
}

private val safeMMKVLazy by lazy {
    // Touching the default store forces MMKV.initialize to run before the encrypted instance is
    // opened.
    defaultMMKV().mmapID()
    MMKV.mmkvWithID("mmkv_id_encryption", MMKV.SINGLE_PROCESS_MODE, "YOUR_MMKV_CRYPT_KEY")!!
}

/**
 * Per-thread store override; when it is empty, the default store is used.
 */
private val currentMMKV = ThreadLocal<MMKV>()

fun defaultMMKV(): MMKV {
    return loadDefaultMMKV()
}

fun String.decodeBool(defaultVal: Boolean = false): Boolean {
    return getCurrentMMKV().decodeBool(this, defaultVal)
}

fun String.decodeString(defaultValue: String = ""): String {
    return getCurrentMMKV().decodeString(this, defaultValue)!!
}

fun String.encodeParcelable(value: Parcelable) {
    getCurrentMMKV().encode(this, value)
}

fun String.encodeString(value: String) {
    getCurrentMMKV().encode(this, value)
}

fun String.encodeBool(value: Boolean) {
    getCurrentMMKV().encode(this, value)
}

/* Key-first forms (JVM names differ from the extensions'); decodeString(key) reads the default store. */
@JvmName("decodeStringByKey")
fun decodeString(key: String, defaultValue: String = ""): String = loadDefaultMMKV().decodeString(key, defaultValue)!!

fun readString(key: String): String = key.decodeString()

@JvmName("encodeStringByKey")
fun encodeString(key: String, value: String) = key.encodeString(value)

@JvmName("decodeBoolByKey")
fun decodeBool(key: String, defaultValue: Boolean = false): Boolean = key.decodeBool(defaultValue)

@JvmName("encodeBoolByKey")
fun encodeBool(key: String, value: Boolean) = key.encodeBool(value)

@JvmName("encodeParcelableByKey")
fun encodeParcelable(key: String, value: Parcelable) = key.encodeParcelable(value)

fun loadDefaultMMKV(): MMKV {
    return defaultMMKVLazy
}

fun getCurrentMMKV(): MMKV {
    return currentMMKV.get() ?: loadDefaultMMKV()
}

fun getSafeMMKV(): MMKV {
    return safeMMKVLazy
}

fun <T> withMMKV(mmkv: MMKV, block: () -> T): T {
    // The binding is per thread and is cleared after the block. A nested withMMKV call therefore
    // leaves the outer block's remaining calls on the default store.
    currentMMKV.remove()
    currentMMKV.set(mmkv)
    val result = block()
    currentMMKV.remove()
    return result
}

@JvmName("withMMKVOn")
fun <T> MMKV.withMMKV(block: () -> T): T = com.minevik.hosekeeper.utils.withMMKV(this, block)
