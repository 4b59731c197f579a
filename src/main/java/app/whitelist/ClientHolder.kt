package app.whitelist

import oi.OkHttpClient

object ClientHolder {

    /**
     * One client, built on first use and shared by every caller.
     */
    private val client by lazy {
        OkHttpClient()
    }

    fun getClient(): OkHttpClient = client
}
