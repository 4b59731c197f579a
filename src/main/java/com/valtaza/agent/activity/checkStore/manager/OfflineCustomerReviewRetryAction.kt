/*
 * A no-argument callback that asks the view model to retry when invoked.
 */
package com.valtaza.agent.activity.checkStore.manager

import app.checkstore.OfflineStoreViewModel

internal class OfflineCustomerReviewRetryAction(private val viewModel: OfflineStoreViewModel) :
    () -> Unit {
    override fun invoke() {
        viewModel.retry()
    }
}
