/*
 * Reacts only to ON_RESUME by passing the view model to load, ignoring every other lifecycle
 * event.
 */
package com.valtaza.agent.activity.checkStore.manager

import androidx.lifecycle.Lifecycle
import app.checkstore.SpecialStoreReviewViewModel
import mvi.load

class SpecialStoreResumeObserver(
    private val viewModel: SpecialStoreReviewViewModel,
) : (Lifecycle.Event) -> Unit {
    /**
     * Lets the observer be handed over as a plain function value.
     */
    override fun invoke(event: Lifecycle.Event) {
        onLifecycleEvent(event)
    }

    fun onLifecycleEvent(event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            load(viewModel)
        }
    }
}
