/*
 * Returns the activity's default view-model factory, read from the activity on each invocation
 * rather than at construction.
 */
package com.valtaza.agent.activity.kpi.visit

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ActivityFactoryAccessor(
    private val activity: ComponentActivity
) : () -> androidx.lifecycle.ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
