package com.minevik.hosekeeper.utils

// StringUtil.orDefault(s, def) and the extension String?.StringNoNull(def): null or blank → def.

object StringUtil {

    @JvmStatic
    fun orDefault(s: String?, def: String): String = if (s.isNullOrBlank()) def else s
}

@Suppress("FunctionName")
fun String?.StringNoNull(def: String): String = StringUtil.orDefault(this, def)
