/*
 * Returns the activity's default ViewModelProvider.Factory each time it is invoked, so it is read
 * when called rather than at construction.
 */
package com.valtaza.agent.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

// Supplies the activity's default ViewModelProvider.Factory
class DefaultViewModelFactoryProvider2(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
