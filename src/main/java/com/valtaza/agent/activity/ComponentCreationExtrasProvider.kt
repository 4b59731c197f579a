package com.valtaza.agent.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

// Uses the producer's extras, else the activity's default creation extras
class ComponentCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        // When a producer is given, it always decides the extras. Defaults are read only when it
        // is null.
        extrasProducer?.let {
            return it()
        }
        return activity.defaultViewModelCreationExtras
    }
}
