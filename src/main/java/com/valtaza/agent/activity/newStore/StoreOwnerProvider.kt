/*
 * Hands back the activity's ViewModelStore, so ViewModels kept there follow the activity's
 * lifetime.
 */
package com.valtaza.agent.activity.newStore

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

private class StoreOwnerProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
