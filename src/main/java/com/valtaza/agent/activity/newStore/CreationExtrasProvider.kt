/*
 * Supplies ViewModel creation extras: the given function's result if both it and the result are
 * non-null, otherwise the activity's defaults.
 */
package com.valtaza.agent.activity.newStore

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

private class CreationExtrasProvider(private val function: (() -> CreationExtras?)?, private val activity: ComponentActivity) : () -> CreationExtras {
    override fun invoke(): CreationExtras = function?.invoke() ?: activity.defaultViewModelCreationExtras
}
