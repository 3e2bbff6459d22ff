/*
 * Turns a uri into a readable File. A file uri, or one with no scheme, gives the File at its path,
 * but only if that file exists. A content uri has its bytes copied to a new file in the cache
 * directory. Any exception, including one during the copy, ends in null.
 */
package com.minevik.hosekeeper.utils

// FileUtil: the File behind a file:// uri, or a copy in cacheDir of a content:// uri's data; null when the uri can't be read.

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

object FileUtil {

    @JvmStatic
    fun getPath(context: Context, uri: Uri): File? {
        return try {
            when (uri.scheme) {
                null, ContentResolver.SCHEME_FILE -> uri.path?.let { File(it) }?.takeIf { it.exists() }
                ContentResolver.SCHEME_CONTENT -> copyToCache(context, uri)
                else -> null
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun copyToCache(context: Context, uri: Uri): File? {
        val resolver = context.contentResolver
        var name: String? = null
        resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) name = it.getString(0)
        }
        // The time prefix keeps repeated copies apart, and .name drops any directory part of the
        // display name, so a/b.jpg becomes <millis>_b.jpg.
        val file = File(context.cacheDir, "${System.currentTimeMillis()}_${File(name ?: uri.lastPathSegment ?: "file").name}")
        val input = resolver.openInputStream(uri) ?: return null
        input.use { inp -> file.outputStream().use { inp.copyTo(it) } }
        return file
    }
}
