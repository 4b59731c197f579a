/*
 * Reloads the pending stores only when the observed String equals the simple class name of
 * PendingStoreReviewActivity, and ignores every other value.
 */
package com.valtaza.agent.activity.checkStore.manager

import androidx.lifecycle.Observer
import app.checkstore.PendingStoreViewModel

class ActivityNameObserver(
    private val viewModel: PendingStoreViewModel,
) : Observer<String> {
    override fun onChanged(value: String) {
        if (value == PendingStoreReviewActivity::class.java.simpleName) {
            viewModel.loadPendingStores()
        }
    }
}
