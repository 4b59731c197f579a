/*
 * Hands out the activity's default view-model factory on each call, wherever a factory-producing
 * function is expected.
 */
package com.valtaza.agent.activity.writeOff

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        activity.defaultViewModelProviderFactory
}
