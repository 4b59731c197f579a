/*
 * Supplies the activity's default view-model factory when invoked, reading it at each call rather
 * than capturing it at construction.
 */
package com.valtaza.agent.compose.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
