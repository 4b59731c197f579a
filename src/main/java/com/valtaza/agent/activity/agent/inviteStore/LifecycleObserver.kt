/*
 * Turns lifecycle events into view model calls: every ON_RESUME calls queryByRefreshLayout(0), so
 * data is queried again each time the screen resumes, and all other events are ignored.
 */
package com.valtaza.agent.activity.agent.inviteStore

import androidx.lifecycle.Lifecycle
import app.invite.store.SpecialStoreViewModel

internal class LifecycleObserver(
    private val viewModel: SpecialStoreViewModel
) : (Lifecycle.Event) -> Unit {

    override fun invoke(event: Lifecycle.Event) {
        onLifecycleEvent(event)
    }

    private fun onLifecycleEvent(event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> viewModel.queryByRefreshLayout(0)
            else -> Unit
        }
    }
}
