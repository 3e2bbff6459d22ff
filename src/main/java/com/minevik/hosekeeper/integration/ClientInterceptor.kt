/* ClientInterceptor — OkHttp interceptor of the Glide client: reports how much of each response body was read to ProgressManager as a percentage, keyed by the request URL. */
package com.minevik.hosekeeper.integration

import com.minevik.hosekeeper.progress.ProgressManager
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer

class ClientInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        // A response without a body is passed on unchanged.
        val body = response.body ?: return response
        return response.newBuilder().body(ProgressBody(request.url.toString(), body)).build()
    }

    private class ProgressBody(private val url: String, private val body: ResponseBody) : ResponseBody() {
        /**
         * Lazy, so every source() call returns the same stream, and its byte count and last
         * percent carry across reads.
         */
        private val source: BufferedSource by lazy {
            object : ForwardingSource(body.source()) {
                var total = 0L
                var lastPercent = -1
                override fun read(sink: Buffer, byteCount: Long): Long {
                    val read = super.read(sink, byteCount)
                    // -1 marks the end of the body and adds nothing to the total.
                    if (read != -1L) total += read
                    val length = body.contentLength()
                    // The end of the body always reports 100; an unknown length reports 0 until
                    // then; 512 of 2048 bytes gives 25.
                    val percent = if (read == -1L) 100 else if (length > 0) (total * 100 / length).toInt() else 0
                    // Reports only when the whole percent changes, so many small reads within one
                    // percent make a single call.
                    if (percent != lastPercent) {
                        lastPercent = percent
                        ProgressManager.notifyProgress(url, percent)
                    }
                    return read
                }
            }.buffer()
        }

        override fun contentType(): MediaType? = body.contentType()
        override fun contentLength(): Long = body.contentLength()
        override fun source(): BufferedSource = source
    }
}
