/*
 * Supplies ViewModel creation extras lazily, preferring the given producer and falling back to the
 * activity's default extras.
 */
package com.valtaza.agent.activity.kpi.visit

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val creationExtrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // Only a null producer reaches the activity default.
        return creationExtrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
