package com.minevik.hosekeeper.netUtils

import api.ApiService

import com.minevik.hosekeeper.bean.ResponseBean
import com.minevik.hosekeeper.utils.decodeString2

import java.io.File
import java.io.IOException
import java.nio.charset.Charset
import java.util.Collections
import java.util.Objects
import java.util.concurrent.TimeUnit

import k5.g_2

import okhttp3.Protocol
import okhttp3.logging.HttpLoggingInterceptor

import org.json.JSONException
import org.json.JSONObject

import retrofit2.n_2

import s2.d_2

import bus.MessageBus

import v5.a_2

import w4.q_2
import w4.t_2
import w4.u_2
import w4.v_2
import w4.w_2
import w4.x_2
import w4.y_2
import w4.z_2

class RetrofitUtil private constructor() {
    var service: ApiService? = null
    init {
        val builder = w_2.a_2()
            .J(20, TimeUnit.SECONDS)
            .c(20, TimeUnit.SECONDS)
            .L(20, TimeUnit.SECONDS)
            .K(true)
            .I(Collections.singletonList(Protocol.HTTP_1_1))
            .a(AuthInterceptor())
        val okHttpClient = builder.a(createLoggingInterceptor())
            .b()

        // Written to the companion from init. The constructor is private and only the lazy
        // instance calls it, so this is set once, when instance is first read.
        retrofit = n_2.b_2().f(okHttpClient)
            .a(a_2.g(d_2()))
            .b("https://app.example/api/")
            .d()
        service = retrofit.c(ApiService::class.java)
    }

    companion object {
        lateinit var retrofit: n_2

        /**
         * 单例方式
         */
        val instance: RetrofitUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            // SYNCHRONIZED means concurrent first reads still build only one client.
            RetrofitUtil()
        }
    }


    class AuthInterceptor : t_2 {
        override fun a(chain: t_2.a_2): z_2 {
            var request = chain.S()
            var tr: x_2.a_2
            val params = HashMap<String, String>()
            // Only POST requests take this branch. Every other method goes to the header-copy path
            // below.
            if (request.g() == "POST") {
                val builder = StringBuilder()

                if (request.a() is q_2) {
                    // convert the form parameters into a JSON body
                    val oldBody = request.a() as q_2
                    val builder1 = q_2.a_2(Charset.forName("utf-8"))
                    var i = 0
                    val size = oldBody.j()
                    while (i < size) {
                        // Parameters go into a HashMap, so a repeated name keeps only its last
                        // value and the original order is lost.
                        params[oldBody.h(i)] = oldBody.i(i)
                        i++
                    }
                    for ((key, value) in params) {
                        builder.append("&").append(key).append("=").append(value)
                        builder1.b(key, value)
                    }
                    val temp = builder.toString().replaceFirst("&", "?")
                    var body = toJsonBody(params)
                    tr = request.h()
                    // The form body is replaced by the JSON of the collected parameters.
                    tr = tr.f(body)
                } else {
                    tr = request.h()
                }
                //token
                tr = tr.a("token", decodeString2("mmkv-token"))
            } else {
                val oldHeaders = request.j()
                val builder = oldHeaders.k()
                val names = oldHeaders.q()
                for (name in names) {
                    val value = oldHeaders.p(name)
                    params[name] = value!!
                }
                tr = request.h().j(builder.c())
                // HTTP header names are case-insensitive, so "Token" here and "token" above reach
                // the server as the same header.
                tr = tr.a("Token", decodeString2("mmkv-token"))
            }

            val res = chain.a(tr.b())
            var source: g_2? = null
            val body = res.a()
            if (body != null) {
                source = body.v()
            }
            // buffer the whole response body
            if (source != null) {
                source.l(Long.MAX_VALUE)
            }
            return res
        }

        @Suppress("NAME_SHADOWING")
        fun toJsonBody(params: HashMap<String, String>): y_2 {
            val json: String
            json = d_2().q(params)
            val body = y_2.a.b(
                json,
                u_2.f.b("application/json; charset=utf-8")
            )
            return body
        }
    }

    fun parseResponse(string: String): ResponseBean {
        try {
            //code msg data success
            val jsonObject = JSONObject(string)
            // getInt, getString and getBoolean throw JSONException when a key is missing or
            // mistyped. All four fields are therefore required, or the catch below returns a
            // failed bean.
            val code = jsonObject.getInt("code")
            val msg = jsonObject.getString("msg")
            val data = jsonObject.getString("data")
            val success = jsonObject.getBoolean("success")

            // Code 1001 posts "need_login" on the bus and drops the server message.
            return if (code == 1001) {
                MessageBus.post("need_login")
                ResponseBean(success, code, "", data)
            } else ResponseBean(success, code, msg, data)
        } catch (e: JSONException) {
            e.printStackTrace()
            // data is the literal "data", not the response payload.
            return ResponseBean(false, msg = e.localizedMessage ?: "", data = "data")
        } catch (e: IOException) {
            e.printStackTrace()
            return ResponseBean(false, msg = e.localizedMessage ?: "", data = "data")
        }
    }

    fun toJsonBody(params: HashMap<String, String>): y_2 {
        val json: String
        json = d_2().q(params)
        val body =
            y_2.a.b(json, u_2.f.b("application/json; charset=utf-8"))
        return body
    }

    /**
     * 判断 baseUrl 地址是否已经改变
     *
     * @return 返回 true 修改已经改变，false 则没有改变
     */
    fun isBaseUrlChanged(): Boolean {
        // True only when the retrofit value is not a substring of the literal URL. For example, a
        // shorter prefix of it still counts as unchanged.
        return !"https://app.example/api/".contains(retrofit.a().i())
    }

    /**
     * 添加Log
     *
     * @return HttpLoggingInterceptor
     */
    fun createLoggingInterceptor(): t_2 {
        val interceptor = HttpLoggingInterceptor()
        // Level.NONE logs nothing, but the interceptor stays in the chain.
        interceptor.c(HttpLoggingInterceptor.Level.NONE)
        return interceptor
    }

    suspend fun requestData(
        method: HttpMethod = HttpMethod.GET,
        path: String,
        params: HashMap<String, String> = HashMap()
    ): ResponseBean {
        // Throws outside the try, so an uninitialised service is not turned into a failed bean.
        Objects.requireNonNull(service, "RetrofitUtil 的 service没有初始化")
        try {
            // GET and any other value not matched here are sent through get with the params.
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
            return parseResponse(response.w())
        } catch (e: Exception) {
            e.printStackTrace()
            return ResponseBean(false, msg = "网络请求异常")
        }
    }

    //文件上传
    suspend fun upLoadMultiFile(
        path: String, params: HashMap<String, String>, fileList: List<File>
    ): ResponseBean {
        val requestBody = v_2.a_2()
            .f(v_2.h)

        for ((key, value) in params) {
            // Text parts are added before the file parts.
            requestBody.a(key, value)
        }
        for (file in fileList) {
            val fileBody = y_2.a.a(
                file, u_2.f.b("image/jpg/png")
            )
            // All files share the part name "attachment". An empty fileList sends only the text
            // parts.
            requestBody.b("attachment", file.name, fileBody)
        }
        val service = service
        try {
            val response = service!!.uploadFiles(path, requestBody.e().i())
            return parseResponse(response.w())
        } catch (e: Exception) {
            e.printStackTrace()
            return ResponseBean(false, msg = "网络请求异常")
        }
    }

}
