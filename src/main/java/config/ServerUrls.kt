package config

/**
 * The server's addresses. The base URL is the default below unless the Java system property
 * agent.server.url is set, which then replaces it (e.g. a server on loopback for tests).
 */
object ServerUrls {
    const val SERVER_URL_PROPERTY = "agent.server.url"
    private const val DEFAULT_BASE_URL = "https://api.example/"

    /** Always ends with "/", as Retrofit and the page paths appended to it need. */
    @JvmStatic
    fun baseUrl(): String {
        val url = System.getProperty(SERVER_URL_PROPERTY)?.trim().takeUnless { it.isNullOrEmpty() }
            ?: DEFAULT_BASE_URL
        return if (url.endsWith("/")) url else "$url/"
    }

    @JvmStatic
    fun getBaseUrl(): String = baseUrl()

    /** Base of the QR-code links when no "app_url" is stored. */
    @JvmStatic
    fun appUrl(): String = baseUrl()

    /** The token is stored with the current base URL as its key, so each server keeps its own. */
    @JvmStatic
    fun tokenKey(): String = baseUrl()

    @JvmStatic
    fun getTokenKey(): String = tokenKey()

    @JvmStatic
    fun getToken(): String = tokenKey()

    @JvmStatic
    fun getSpKey(): String = tokenKey()

    @JvmStatic
    fun getLoginKey(): String = tokenKey()
}
