/*
 * Wraps the activity's ViewModelStore in a no-argument function for a lazy ViewModel lookup.
 */
package com.valtaza.agent.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

// Supplies the activity's ViewModelStore
class ComponentViewModelStoreGetter(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    /**
     * The store is read on each call.
     */
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
