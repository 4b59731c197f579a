/*
 * Returns the activity's default view-model factory on demand, reading it on each call rather than
 * capturing it when constructed.
 */
package com.valtaza.agent.activity.certification.citic

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

private class DefaultViewModelFactoryProvider(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
