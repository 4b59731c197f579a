/*
 * Keeps a process-wide map of LiveDataX channels keyed by string, so unrelated components can
 * publish and observe values by agreeing on a key. with() creates a channel on first use and casts
 * it to the caller's type. The companion helpers route observe, set, post, read and removal
 * through the single lazily created bus, and the synchronized methods serialize every access to
 * the map.
 */
package com.valtaza.network

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

class LiveDataBus private constructor() {
    companion object {

        fun getInstance(): LiveDataBus {
            return instance
        }

        /**
         * Synchronized lazy creation, so every thread gets the same single bus. Kotlin callers
         * read it as instance or getInstance(); its JVM getter is named apart from getInstance().
         */
        @get:JvmName("bus")
        val instance: LiveDataBus by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            LiveDataBus()
        }

        fun <T> observe(owner: LifecycleOwner, key: String, type: Class<T>, observer: Observer<T>) {
            getInstance().with(key, type).observe(owner, observer)
        }

        fun <T> setValue(key: String, type: Class<T>, value: T) {
            getInstance().with(key, type).value = value
        }

        fun <T> post(key: String, type: Class<T>, value: T) {
            getInstance().with(key, type).postValue(value)
        }

        fun <T> getValue(key: String, type: Class<T>): T? {
            return getInstance().with(key, type).getValue()
        }

        fun clearAllEven() {
            getInstance().removeAll()
        }

        fun removeEven(key: String) {
            getInstance().remove(key)
        }

    }


    private var map: HashMap<String, LiveDataX<Any>> = HashMap()

    @Synchronized
    fun remove(key: String) {
        // Dropping a key discards its channel, so the next with() for that key creates a fresh
        // channel with no stored value.
        if (map.containsKey(key)) {
            map.remove(key)
        }
    }

    @Synchronized
    fun removeAll() {
        map.clear()
    }

    @Synchronized
    fun <T> with(key: String, type: Class<T>): LiveDataX<T> {
        // Creating the channel under the lock means concurrent first calls for the same key share
        // one channel.
        if (!map.containsKey(key)) {
            map[key] = LiveDataX<Any>()
        }
        // The generic cast is unchecked, so the same key returns the same channel whatever Class
        // is passed.
        return map[key] as LiveDataX<T>
    }

}
