/*
 * Yields the creation extras returned by the optional function, falling back to the activity's
 * default extras when either is null.
 */
package com.valtaza.agent.activity.newStore

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

private class ExtrasFallbackProvider(private val function: (() -> CreationExtras?)?, private val activity: ComponentActivity) : () -> CreationExtras {
    override fun invoke(): CreationExtras = function?.invoke() ?: activity.defaultViewModelCreationExtras
}
