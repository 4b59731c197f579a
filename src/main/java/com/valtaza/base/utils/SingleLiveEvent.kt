package com.valtaza.base.utils

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * LiveData that hands each value set after observation to one observer once: a screen that comes
 * back (rotation, back stack) does not see the last event again.
 */
open class SingleLiveEvent<T> : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner) { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        }
    }

    @MainThread
    override fun setValue(t: T?) {
        pending.set(true)
        super.setValue(t)
    }

    /** 无数据的事件 */
    @MainThread
    fun call() {
        value = null
    }

    /** 清空：送出一个空事件，观察者据此收尾（停刷新、关加载框、关页面） */
    @MainThread
    fun clear() {
        value = null
    }

    /** 出错：从任意线程送出一个空事件 */
    fun postError() {
        postValue(null)
    }
}
