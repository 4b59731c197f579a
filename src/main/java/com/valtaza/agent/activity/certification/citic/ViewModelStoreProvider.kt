/*
 * Returns the activity's view-model store on demand, reading it at each call.
 */
package com.valtaza.agent.activity.certification.citic

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

private class ViewModelStoreProvider(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
