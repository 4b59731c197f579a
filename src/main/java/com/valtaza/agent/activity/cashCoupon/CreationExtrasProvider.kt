/*
 * Supplies ViewModel creation extras on demand: the given function's result when one is set,
 * otherwise the activity's default extras.
 */
package com.valtaza.agent.activity.cashCoupon

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val function: (Function0<CreationExtras>)?,
    private val activity: ComponentActivity,
) : Function0<CreationExtras> {

    override fun invoke(): CreationExtras = function?.invoke() ?: activity.defaultViewModelCreationExtras
}
