/*
 * Supplies the activity's view-model store when invoked, reading it at each call.
 */
package com.valtaza.agent.compose.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
