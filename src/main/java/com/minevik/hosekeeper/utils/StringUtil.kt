package com.minevik.hosekeeper.utils

// StringUtil: null or blank text is replaced by a default.

object StringUtil {

    @JvmStatic
    fun orDefault(s: String?, def: String): String = if (s.isNullOrBlank()) def else s
}

@Suppress("FunctionName")
fun String?.StringNoNull(def: String): String = StringUtil.orDefault(this, def)
