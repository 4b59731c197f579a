/*
 * Builds one Retrofit client for the server base URL, with Gson conversion and RxJava2 call
 * adapters, and hands out service implementations through create(). Every request passes through
 * an interceptor that fails at once when offline and adds JSON, charset, user-agent and stored
 * Authorization headers. It then buffers the response body so it can inspect it, throws on a
 * non-success HTTP status, records an analytics event named after the request path, and posts a
 * login-invalid event when the body's code is -1.
 */
package com.valtaza.network

import android.content.Context
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.JsonParser
import com.umeng.analytics.MobclickAgent
import okhttp3.logging.HttpLoggingInterceptor
import org.greenrobot.eventbus.EventBus
import storage.SpHelper
import activitystack.LoginInvalidEvent
import config.ServerUrls
import network.NetworkUtils2
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**回傳，統一處理 header*/
class RetrofitFactory {

    companion object {


        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RetrofitFactory() }

        /**
         * If setContext has not run, reading this throws inside the interceptor's try block, so
         * the analytics event is skipped and only a stack trace is printed.
         */
        private lateinit var context: Context

        fun setContext(con: Context) {
            context = con
        }
    }


    /**
     * 拦截
     */
    private val interceptor = Interceptor { chain ->
        if (!NetworkUtils2.isNetworkAvailable()) {
            ToastUtils.showLong(StringUtils.getString(R.string.error_net_tip))
            // Throwing here aborts the call before anything is sent, after the user has seen the
            // same message as a toast.
            throw CustomException(StringUtils.getString(R.string.error_net_tip))
        }
        val request = chain.request()
        val newRequest = request.newBuilder()
            .header("Content-Type", "application/json")
            .header("charset", "UTF-8")
        val token= SpHelper.get<String>(ServerUrls.tokenKey()) ?: ""
        // The header is sent only when a non-empty token is stored; the value comes from a second
        // read of the same key with an empty default.
        if(token.isNotEmpty()) {
            newRequest.header("Authorization", SpHelper.get(ServerUrls.tokenKey(),""))
        }
        newRequest.header("User-Agent",
            "android bfxn v${AppUtils.getAppVersionName()}")
        val originalResponse = chain.proceed(newRequest.build())
        // Reading the bytes consumes the original body, so it is re-wrapped below; otherwise the
        // converter would get an already consumed stream.
        val body = originalResponse.body!!.bytes() ?: "".toByteArray()
        /**为了可以在拦截器上读取响应体 重新创建一个新的ResponseBody*/
        val newResponseBody = ResponseBody.create(originalResponse.body!!.contentType(), body)
        val newResponse = originalResponse.newBuilder().body(newResponseBody).build()
        // This runs after the body is buffered, and a non-2xx status throws, so the rebuilt
        // response is never returned for failed calls.
        handleExceptionInfo(originalResponse)
        try {
            val json = JsonParser().parse(String(body)).asJsonObject
            val code = json.get("code").asString
            val codeState = code.toInt()
            // If the URL is the base URL followed by "user/info", the event id becomes
            // "user_info"; any query string stays in the id.
            val path = request.url.toString().replace(ServerUrls.baseUrl(),
                "").replace("/", "_")
            MobclickAgent.onEvent(context, path)
            if (codeState == -1) {
                EventBus.getDefault().post(LoginInvalidEvent())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        newResponse
    }

    /**
     * Declared after the interceptor because initClient reads that property during construction,
     * and it would still be null if this came first.
     */
    private val retrofit = Retrofit.Builder().baseUrl(ServerUrls.baseUrl())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .client(initClient())
        .build()

    @Throws(CustomException::class)
    private fun handleExceptionInfo(response: Response) {
        if (!response.isSuccessful) {
            ToastUtils.showLong(StringUtils.getString(
                R.string.error_system_tip))
            throw CustomException(StringUtils.getString(R.string.error_system_tip))

        }

    }

    private fun initClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .addInterceptor(interceptor).addInterceptor(initLogInterceptor())
        val timeOut: Long = 60
        builder.apply {
            connectTimeout(timeOut, TimeUnit.SECONDS)
            readTimeout(timeOut, TimeUnit.SECONDS)
            writeTimeout(timeOut, TimeUnit.SECONDS)
        }
        return builder.build()
    }

    private fun initLogInterceptor(): HttpLoggingInterceptor {
        val interceptor: HttpLoggingInterceptor = HttpLoggingInterceptor()
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE)
        return interceptor
    }

    /**
     * Every service created here shares the same client, headers and timeouts.
     */
    fun <T> create(service: Class<T>): T {
        return retrofit.create(service)
    }
}
