/*
 * Returns the activity's default ViewModelProvider.Factory, reading it only when invoked rather
 * than at construction.
 */
package com.valtaza.agent.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class ActivityViewModelFactoryProvider(
    private val activity: ComponentActivity,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
