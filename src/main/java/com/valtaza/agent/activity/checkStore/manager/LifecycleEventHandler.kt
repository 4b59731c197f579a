/*
 * Works as a lifecycle callback that reloads pending stores on ON_CREATE and ignores every other
 * event. invoke only forwards to onLifecycleEvent, so both entry points behave the same.
 */
package com.valtaza.agent.activity.checkStore.manager

import androidx.lifecycle.Lifecycle
import app.checkstore.PendingStoreViewModel

class LifecycleEventHandler(
    private val viewModel: PendingStoreViewModel,
) : (Lifecycle.Event) -> Unit {
    override fun invoke(event: Lifecycle.Event) {
        onLifecycleEvent(event)
    }

    fun onLifecycleEvent(event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> viewModel.loadPendingStores()
            else -> {}
        }
    }
}
