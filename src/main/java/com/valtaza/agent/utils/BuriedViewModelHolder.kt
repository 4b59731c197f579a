/*
 * Keeps one process-wide holder that lazily supplies a BuriedViewModel scoped to the Application.
 * init must run first to store the application context. getBuriedViewModel then returns the cached
 * instance, or asks a ViewModelProvider built on the Application for one. It returns null before
 * init, after the context has been collected, or if creation throws.
 */
package com.valtaza.agent.utils

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.blankj.utilcode.util.LogUtils
import com.valtaza.agent.repository.BuriedViewModel
import java.lang.ref.WeakReference

class BuriedViewModelHolder {

    companion object {
        /**
         * Volatile makes the instance written inside the lock visible to threads that take the
         * unlocked fast path.
         */
        @Volatile
        private var INSTANCE: BuriedViewModelHolder? = null

        fun getInstance(): BuriedViewModelHolder {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: BuriedViewModelHolder().also {
                    INSTANCE = it
                }
            }
        }
    }

    /**
     * Held weakly, so the holder never keeps the view model alive; the store owns it, and a
     * cleared reference just leads to another provider lookup.
     */
    private var viewModelRef: WeakReference<BuriedViewModel>? = null
    private var contextRef: WeakReference<Context>? = null

    fun init(context: Context) {
        contextRef = WeakReference(context.applicationContext)
    }

    fun getBuriedViewModel(): BuriedViewModel? {
        // 如果已缓存，直接返回
        viewModelRef?.get()?.let { return it }

        // 创建新的ViewModel实例
        return contextRef?.get()?.let { context ->
            try {
                val application = context.applicationContext as Application
                val viewModelStore = application as ViewModelStoreOwner
                
                val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
                val viewModel = ViewModelProvider(viewModelStore, factory)[BuriedViewModel::class.java]
                
                // 缓存引用
                viewModelRef = WeakReference(viewModel)
                viewModel
            } catch (e: Exception) {
                LogUtils.e("GlobalViewModel", "Failed to create BuriedViewModel", e)
                null
            }
        }
    }
}
