/*
 * Returns the activity's default ViewModel factory, read again from the activity on every
 * invocation.
 */
package com.valtaza.agent.activity.newStore

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

private class DefaultViewModelFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
