/*
 * Keeps one lazily created OkHttpClient, so callers share a single client and its connection pool.
 */
package app.whitelist

import okhttp3.OkHttpClient

object ClientHolder {

    private val okHttpClient by lazy {
        OkHttpClient()
    }

    fun getClient(): OkHttpClient = okHttpClient
}
