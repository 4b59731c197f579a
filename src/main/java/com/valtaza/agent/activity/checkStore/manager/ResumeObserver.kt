package com.valtaza.agent.activity.checkStore.manager

import androidx.lifecycle.Lifecycle
import app.checkstore.OfflineStoreViewModel
import app.mvi.ScreenPresenter

/** Reloads the review list every time the screen comes back to the foreground. */
class ResumeObserver(private val viewModel: OfflineStoreViewModel) : (Lifecycle.Event) -> Unit {
    /**
     * Only ON_RESUME triggers a refresh, so returning from any other screen reloads the list;
     * other events are ignored.
     */
    override fun invoke(lifecycleEvent: Lifecycle.Event) {
        when (lifecycleEvent) {
            Lifecycle.Event.ON_RESUME -> viewModel.queryByRefreshLayout()
            else -> {}
        }
    }
}
