package com.minevik.hosekeeper.api

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * The back end's four request forms. Each takes the path relative to the base URL (as @Url, so
 * RetrofitUtil passes it unchanged) and returns the raw body, which RetrofitUtil parses itself.
 */
interface ApiService {
    @GET
    suspend fun get(@Url url: String, @QueryMap params: Map<String, String>): ResponseBody

    @FormUrlEncoded
    @POST
    suspend fun postForm(@Url url: String, @FieldMap params: Map<String, String>): ResponseBody

    @POST
    suspend fun postJson(@Url url: String, @Body body: RequestBody): ResponseBody

    @Multipart
    @POST
    suspend fun uploadFiles(@Url url: String, @Part parts: List<MultipartBody.Part>): ResponseBody
}
