/*
 * Returns the activity's default ViewModel factory each time it is called, with no factory of its
 * own.
 */
package com.valtaza.agent.activity.newStore

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

private class ViewModelFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
