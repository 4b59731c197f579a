/*
 * Asks the Aegis whitelist endpoint whether this client is listed and reports the outcome through
 * the listener. Every assignment to the status property calls the listener, so it first sees
 * REQUESTING when the call is queued and then IN or OUT when OkHttp answers. A network failure, an
 * unparsable body and a false flag all end as OUT.
 */
package app.whitelist

import aegis.AegisConfig
import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import kotlin.properties.Delegates

class WhitelistLoader(val listener: (WhiteListStatus) -> Unit) {

    enum class WhiteListStatus {
        NONE, REQUESTING, ERROR, IN, OUT
    }

    /**
     * Delegates.observable fires on every assignment, even when the value is unchanged, and on the
     * assigning thread, so results arrive on an OkHttp background thread.
     */
    private var whiteListStatus: WhiteListStatus by Delegates.observable(WhiteListStatus.NONE) { _, _, new ->
        listener(new)
    }

    /**
     * 加载白名单配置
     */
    fun loadWhitelist(aegisConfig: AegisConfig) {
        /**
         * Aegis Request
         */
        val request = Request.Builder()
            .url(
                AegisUrlBuilder.buildUrl(aegisConfig)
                    /**
                     * Aegis path
                     */
                    .addPathSegment("aegis")
                    .addPathSegment("whitelist")
                    .build()
            )
            .build()
        whiteListStatus = WhiteListStatus.REQUESTING
        ClientHolder.getClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                whiteListStatus = WhiteListStatus.OUT
            }

            override fun onResponse(call: Call, response: Response) {
                // A missing body becomes an empty string, which Gson parses to null, so the result
                // ends as OUT.
                val content = response.body?.string() ?: ""
                val isInWhiteListResponse = try {
                    Gson().fromJson(content, WhitelistResponse::class.java)
                } catch (e: Exception) {
                    null
                }
                if (isInWhiteListResponse == null) {
                    whiteListStatus = WhiteListStatus.OUT
                    return
                } else {
                    whiteListStatus =
                        if (isInWhiteListResponse.result.isInWhiteList) WhiteListStatus.IN else WhiteListStatus.OUT
                }
            }
        })
    }
}
