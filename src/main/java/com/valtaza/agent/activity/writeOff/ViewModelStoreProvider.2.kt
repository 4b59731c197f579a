package com.valtaza.agent.activity.writeOff

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    /**
     * View models are kept in this activity's own store.
     */
    override fun invoke(): ViewModelStore {
        val activity = activity
        return activity.viewModelStore
    }
}
