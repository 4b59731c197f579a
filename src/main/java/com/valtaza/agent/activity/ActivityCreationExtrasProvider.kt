/*
 * Supplies ViewModel creation extras lazily, preferring the caller's producer and falling back to
 * the activity's defaults.
 */
package com.valtaza.agent.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class ActivityCreationExtrasProvider(
    private val function: (() -> CreationExtras)?,
    private val activity: ComponentActivity,
) : () -> CreationExtras {
    /**
     * Only a null producer selects the activity's defaults; the producer is called again on every
     * invocation, never cached.
     */
    override fun invoke(): CreationExtras = function?.invoke() ?: activity.defaultViewModelCreationExtras
}
