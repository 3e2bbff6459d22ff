package com.minevik.hosekeeper.utils

// DateUtils: dates formatted and parsed with SimpleDateFormat (default locale and zone); chart x values are seconds from a base day, as Float.

import java.text.SimpleDateFormat
import java.util.Locale

object DateUtils {

    /** Start of the (UTC) day of first use. Chart x values count seconds from it, which a Float holds to the second
     *  for half a year either side; epoch ms as Float step by 131,072 ms (about two minutes). */
    private val chartBase = System.currentTimeMillis() / 86_400_000 * 86_400_000

    @JvmStatic
    fun format(millis: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(millis)

    /** Throws ParseException on text that doesn't match [pattern]. */
    @JvmStatic
    fun parseMillis(text: String, pattern: String): Long =
        SimpleDateFormat(pattern, Locale.getDefault()).parse(text)!!.time

    @JvmStatic
    fun parse(text: String, pattern: String): Float = ((parseMillis(text, pattern) - chartBase) / 1000).toFloat()

    /** The epoch ms of a chart x value made by [parse]. */
    @JvmStatic
    fun millis(x: Float): Long = chartBase + x.toLong() * 1000

    @JvmStatic
    fun toFloat(text: String, pattern: String): Float = parse(text, pattern)
}

fun getTimeStr(millis: Long, pattern: String): String = DateUtils.format(millis, pattern)

fun formatDate(millis: Long, pattern: String): String = DateUtils.format(millis, pattern)

fun getTimeDate(text: String, pattern: String): Float = DateUtils.parse(text, pattern)

fun parseToFloat(text: String, pattern: String): Float = DateUtils.parse(text, pattern)
