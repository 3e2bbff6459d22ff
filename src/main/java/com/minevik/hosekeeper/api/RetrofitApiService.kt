package com.minevik.hosekeeper.api

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * File downloads (the APK): the body is streamed, not buffered, so its progress can be followed.
 */
interface RetrofitApiService {
    @Streaming
    @GET
    suspend fun download(@Url url: String): ResponseBody
}
