/*
 * Calls the view model's open extension with 2 on each ON_CREATE event and ignores every other
 * lifecycle event.
 */
package com.valtaza.agent.activity.checkStore

import androidx.lifecycle.Lifecycle
import extensions.open
import app.review.state.StoreHistoryViewModel

class LifecycleEventHandler(
    private val viewModel: StoreHistoryViewModel
) : (Lifecycle.Event) -> Unit {

    override fun invoke(event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                viewModel.open(2)
            }

            else -> Unit
        }
    }
}
