/*
 * Builds one shared Retrofit client for the back end and wraps its calls so that results come back
 * as ResponseBean objects. The constructor runs once through the lazy instance. It builds an
 * OkHttp client whose AuthInterceptor rewrites each request, then stores the Retrofit object in
 * the companion and creates the ApiService. requestData and upLoadMultiFile choose an ApiService
 * call, and parseResponse turns the body text into a ResponseBean. Network and parse failures are
 * caught and returned as a failed ResponseBean.
 */
package com.minevik.hosekeeper.netUtils

import com.minevik.hosekeeper.api.ApiService

import com.minevik.hosekeeper.bean.ResponseBean
import com.minevik.hosekeeper.utils.decodeString

import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.Objects
import java.util.concurrent.TimeUnit

import okio.BufferedSource

import okhttp3.Protocol
import okhttp3.logging.HttpLoggingInterceptor

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Retrofit

import com.google.gson.Gson

import com.minevik.hosekeeper.bus.MessageBus

import retrofit2.converter.gson.GsonConverterFactory

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class RetrofitUtil private constructor() {
    var service: ApiService? = null
    init {
        // Each timeout is 20 seconds and only HTTP/1.1 is offered. AuthInterceptor is added before
        // the logging interceptor, so the logger sees the rewritten request.
        val builder = OkHttpClient.Builder()
            .readTimeout(20, TimeUnit.SECONDS)
            .connectTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .protocols(Collections.singletonList(Protocol.HTTP_1_1))
            .addInterceptor(AuthInterceptor())
        val okHttpClient = builder.addInterceptor(createLoggingInterceptor())
            .build()

        retrofit = Retrofit.Builder().client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .baseUrl(BASE_URL)
            .build()
        service = retrofit.create(ApiService::class.java)
    }

    companion object {
        /**
         * Assigned only by the constructor, so reading it before instance has been created throws
         * UninitializedPropertyAccessException.
         */
        lateinit var retrofit: Retrofit

        /**
         * The back end's base URL: system property "hosekeeper.baseUrl" when set, else the URL the app was built for.
         * Read once, when the class is first used.
         */
        val BASE_URL: String = System.getProperty("hosekeeper.baseUrl") ?: "https://app.example/api/"

        /**
         * 单例方式
         */
        val instance: RetrofitUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            // The synchronized lazy delegate builds exactly one RetrofitUtil, on first access from
            // any thread.
            RetrofitUtil()
        }
    }


    /**
     * POST form bodies become JSON, and every request gets a token header taken from
     * decodeString("mmkv-token"). The response body is fully buffered before the response is
     * returned.
     */
    class AuthInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            var requestBuilder: Request.Builder
            val params = HashMap<String, String>()
            if (request.method == "POST") {
                if (request.body is FormBody) {
                    // convert the form parameters into a JSON body
                    val oldBody = request.body as FormBody
                    var i = 0
                    val size = oldBody.size
                    // If a form name repeats, only its last value is kept. For example, a=1, b=2
                    // becomes {"a":"1","b":"2"}, with key order following the HashMap.
                    while (i < size) {
                        params[oldBody.name(i)] = oldBody.value(i)
                        i++
                    }
                    val body = toJsonBody(params)
                    requestBuilder = request.newBuilder()
                    requestBuilder = requestBuilder.post(body)
                } else {
                    requestBuilder = request.newBuilder()
                }
                //token
                requestBuilder = requestBuilder.addHeader("token", decodeString("mmkv-token"))
            } else {
                val oldHeaders = request.headers
                val builder = oldHeaders.newBuilder()
                val names = oldHeaders.names()
                for (name in names) {
                    val value = oldHeaders.get(name)
                    params[name] = value!!
                }
                requestBuilder = request.newBuilder().headers(builder.build())
                // HTTP header names are case-insensitive, so "Token" here and "token" on POST name
                // the same header.
                requestBuilder = requestBuilder.addHeader("Token", decodeString("mmkv-token"))
            }

            val res = chain.proceed(requestBuilder.build())
            var source: BufferedSource? = null
            val body = res.body
            if (body != null) {
                source = body.source()
            }
            // buffer the whole response body
            if (source != null) {
                // Requesting Long.MAX_VALUE bytes makes Okio read the whole body into the source's
                // buffer now, inside the interceptor, so a later string() call reads from memory.
                source.request(Long.MAX_VALUE)
            }
            return res
        }

        fun toJsonBody(params: HashMap<String, String>): RequestBody {
            val json = Gson().toJson(params)
            return json.toRequestBody(
                "application/json; charset=utf-8".toMediaTypeOrNull()
            )
        }
    }

    fun parseResponse(string: String): ResponseBean {
        try {
            //code msg data success
            val jsonObject = JSONObject(string)
            val code = jsonObject.getInt("code")
            val msg = jsonObject.getString("msg")
            val data = jsonObject.getString("data")
            val success = jsonObject.getBoolean("success")

            // Code 1001 posts "need_login" and drops msg. For example,
            // {"code":1001,"msg":"x","data":"","success":false} gives ResponseBean(false, 1001,
            // "", "").
            return if (code == 1001) {
                MessageBus.post("need_login")
                ResponseBean(success, code, "", data)
            } else ResponseBean(success, code, msg, data)
        } catch (e: JSONException) {
            e.printStackTrace()
            return ResponseBean(false, msg = e.localizedMessage ?: "", data = "data")
        } catch (e: IOException) {
            e.printStackTrace()
            return ResponseBean(false, msg = e.localizedMessage ?: "", data = "data")
        }
    }

    /**
     * Serializes the map as a flat JSON object of strings; an empty map gives {}.
     */
    fun toJsonBody(params: HashMap<String, String>): RequestBody {
        val json = Gson().toJson(params)
        return json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }

    /**
     * 判断 baseUrl 地址是否已经改变
     *
     * @return 返回 true 修改已经改变，false 则没有改变
     */
    fun isBaseUrlChanged(): Boolean {
        // True only when the retrofit value is not a substring of BASE_URL. For example, a
        // shorter prefix of it still counts as unchanged.
        return !BASE_URL.contains(retrofit.baseUrl().toString())
    }

    /**
     * 添加Log
     *
     * @return HttpLoggingInterceptor
     */
    fun createLoggingInterceptor(): Interceptor {
        val interceptor = HttpLoggingInterceptor()
        // With level NONE this interceptor logs nothing.
        interceptor.level = HttpLoggingInterceptor.Level.NONE
        return interceptor
    }

    suspend fun requestData(
        method: HttpMethod = HttpMethod.GET,
        path: String,
        params: HashMap<String, String> = HashMap()
    ): ResponseBean {
        // This check runs before the try, so a null service throws NullPointerException instead of
        // returning a failed bean.
        Objects.requireNonNull(service, "RetrofitUtil 的 service没有初始化")
        try {
            // POST goes through postForm. POST_NOT_FORM sends a JSON body built here. GET, and any
            // other value, goes through get.
            val response = when (method) {
                HttpMethod.POST -> {
                    service!!.postForm(path, params)
                }

                HttpMethod.POST_NOT_FORM -> {
                    val jsonBody = toJsonBody(params)
                    service!!.postJson(path, jsonBody)
                }

                else -> {
                    service!!.get(path, params)
                }
            }
            // Any exception from the call, the read or the parse ends in the catch below, and only
            // the fixed message is reported.
            return parseResponse(response.string())
        } catch (e: Exception) {
            e.printStackTrace()
            return ResponseBean(false, msg = "网络请求异常")
        }
    }

    //文件上传
    suspend fun upLoadMultiFile(
        path: String, params: HashMap<String, String>, fileList: List<File>
    ): ResponseBean {
        // Each param becomes a text part, then each file becomes an "attachment" part carrying its
        // own file name.
        val requestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)

        for ((key, value) in params) {
            requestBody.addFormDataPart(key, value)
        }
        for (file in fileList) {
            val fileBody = file.asRequestBody(
                "image/jpg/png".toMediaTypeOrNull()
            )
            requestBody.addFormDataPart("attachment", file.name, fileBody)
        }
        try {
            // Only the parts list is passed. Here service is not checked first, so a null service
            // throws inside the try and yields a failed bean.
            val response = service!!.uploadFiles(path, requestBody.build().parts)
            return parseResponse(response.string())
        } catch (e: Exception) {
            e.printStackTrace()
            return ResponseBean(false, msg = "网络请求异常")
        }
    }

}
