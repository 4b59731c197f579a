/*
 * Returns the activity's ViewModelStore on each invocation, so callers fetch it lazily instead of
 * at construction.
 */
package com.valtaza.agent.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

// Supplies the activity's ViewModelStore
class ComponentViewModelStoreSupplier(
    private val activity: ComponentActivity
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
