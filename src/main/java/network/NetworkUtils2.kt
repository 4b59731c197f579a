/*
 * Reports connectivity from the application's ConnectivityManager. Every public check is an alias
 * of isConnected, so they all give the same answer.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import com.blankj.utilcode.util.Utils

/**
 * Whether the device has a connected network, from the system's active network.
 */
object NetworkUtils2 {

    @JvmStatic
    @Suppress("DEPRECATION")
    fun isConnected(): Boolean {
        // A missing service, or one of another type, counts as offline instead of throwing.
        val manager = Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        // With no active network the value is null, which is not equal to true and so reads as
        // offline.
        return manager.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun isNetworkAvailable(): Boolean = isConnected()

    @JvmStatic
    fun isAvailable(): Boolean = isConnected()

    @JvmStatic
    fun isNetworkConnected(): Boolean = isConnected()

    @JvmStatic
    fun isAvailableAndConnected(): Boolean = isConnected()
}
