package com.valtaza.agent.activity.writeOff

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val extrasProvider: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    /**
     * Caller's extras win; activity defaults apply only when no provider was given.
     */
    override fun invoke(): CreationExtras {
        val activity = activity
        return extrasProvider?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
