/*
 * Returns the activity's ViewModelStore, looked up anew on each invocation rather than captured at
 * construction.
 */
package com.valtaza.agent.activity.kpi.visit

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreAccessor(
    private val activity: ComponentActivity
) : () -> androidx.lifecycle.ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
