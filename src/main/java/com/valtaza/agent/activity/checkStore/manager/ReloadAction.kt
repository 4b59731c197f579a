/*
 * Invoking it calls the view model's onResume and runs whatever that resume hook does.
 */
package com.valtaza.agent.activity.checkStore.manager

import app.checkstore.PendingStoreReviewViewModel

internal class ReloadAction(
    private val viewModel: PendingStoreReviewViewModel,
) {
    operator fun invoke() {
        viewModel.onResume()
    }
}
