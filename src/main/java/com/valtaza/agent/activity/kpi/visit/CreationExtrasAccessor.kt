/*
 * Supplies view-model CreationExtras on each call: the optional function's result when it is
 * non-null, otherwise the activity's default creation extras, read at call time.
 */
package com.valtaza.agent.activity.kpi.visit

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasAccessor(
    private val function: (() -> androidx.lifecycle.viewmodel.CreationExtras)?,
    private val activity: ComponentActivity
) : () -> androidx.lifecycle.viewmodel.CreationExtras {
    override fun invoke(): CreationExtras {
        return function?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
