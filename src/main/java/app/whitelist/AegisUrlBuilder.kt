/*
 * Builds the base HTTPS URL for Aegis requests from an AegisConfig. The client's id, uin, aid,
 * version, numeric network type and the session id become query parameters, and callers append
 * path segments before building.
 */
package app.whitelist

import aegis.AegisConfig
import okhttp3.HttpUrl

object AegisUrlBuilder {

    /**
     * Aegis Url
     */
    fun buildUrl(aegisConfig: AegisConfig): HttpUrl.Builder {
        return HttpUrl.Builder()
            .scheme("https")
            .host("aegis.qq.com")
            .addQueryParameter("id", aegisConfig.clientInfo.id)
            .addQueryParameter("uin", aegisConfig.clientInfo.uin)
            .addQueryParameter("aid", aegisConfig.clientInfo.aid)
            .addQueryParameter("sessionId", aegisConfig.sessionId)
            .addQueryParameter("version", aegisConfig.clientInfo.version)
            .addQueryParameter("netType", aegisConfig.clientInfo.netType.value.toString())
    }
}
