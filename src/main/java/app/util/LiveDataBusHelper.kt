/*
 * Wraps LiveDataBus so callers reach the channel for a key and value type in one call; every
 * method fetches it with getInstance().with(key, type) and forwards the call.
 */
package app.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.valtaza.network.LiveDataBus

object LiveDataBusHelper {


    fun <T> getValueByKey(key: String, type: Class<T>): T? {
        return LiveDataBus.getInstance().with(key, type).value
    }

    fun <T> setKeyValue(key: String, type: Class<T>, value: T) {
        LiveDataBus.getInstance().with(key, type).setValue(value)
    }

    /**
     * Same as setKeyValue, but it goes through postValue, the variant meant for calls off the main
     * thread.
     */
    fun <T> postKeyValue(key: String, type: Class<T>, value: T) {
        LiveDataBus.getInstance().with(key, type).postValue(value)
    }

    fun <T> observeKey(owner: LifecycleOwner, key: String, type: Class<T>, observer: Observer<T>) {
        LiveDataBus.getInstance().with(key, type).observe(owner, observer)
    }
}
