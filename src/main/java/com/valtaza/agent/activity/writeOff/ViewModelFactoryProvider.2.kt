package com.valtaza.agent.activity.writeOff

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    /**
     * Read on each call, returning the activity's current default factory.
     */
    override fun invoke(): ViewModelProvider.Factory {
        val activity = activity
        return activity.defaultViewModelProviderFactory
    }
}
