/*
 * Yields the activity's own view-model store on each call, scoping view models to it.
 */
package com.valtaza.agent.activity.writeOff

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
