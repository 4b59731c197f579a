/*
 * Exposes the activity's ViewModelStore as a function for lazy ViewModel lookups.
 */
package com.valtaza.agent.activity.kpi.visit

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
