/*
 * Supplies view-model creation extras on demand: it uses the given function's result when one is
 * passed, and otherwise falls back to the activity's default extras.
 */
package com.valtaza.agent.activity.certification.citic

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

private class CreationExtrasProvider(
    private val function: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras = function?.invoke() ?: activity.defaultViewModelCreationExtras
}
