package com.minevik.hosekeeper.utils

// DateUtils: dates formatted and parsed with SimpleDateFormat (default locale and zone); parsed times are epoch ms, as Float for chart x values.

import java.text.SimpleDateFormat
import java.util.Locale

object DateUtils {

    @JvmStatic
    fun format(millis: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(millis)

    /** Throws ParseException on text that doesn't match [pattern]. */
    @JvmStatic
    fun parseMillis(text: String, pattern: String): Long =
        SimpleDateFormat(pattern, Locale.getDefault()).parse(text)!!.time

    @JvmStatic
    fun parse(text: String, pattern: String): Float = parseMillis(text, pattern).toFloat()

    @JvmStatic
    fun toFloat(text: String, pattern: String): Float = parse(text, pattern)
}

fun getTimeStr(millis: Long, pattern: String): String = DateUtils.format(millis, pattern)

fun formatDate(millis: Long, pattern: String): String = DateUtils.format(millis, pattern)

fun getTimeDate(text: String, pattern: String): Float = DateUtils.parse(text, pattern)

fun parseToFloat(text: String, pattern: String): Float = DateUtils.parse(text, pattern)
