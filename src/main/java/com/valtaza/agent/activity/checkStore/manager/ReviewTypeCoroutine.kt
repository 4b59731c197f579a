package com.valtaza.agent.activity.checkStore.manager

import android.os.Bundle
import app.checkstore.PendingStoreReviewViewModel
import kotlinx.coroutines.CoroutineScope

class ReviewTypeCoroutine(
    private val viewModel: PendingStoreReviewViewModel,
    private val type: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val bundle = Bundle().apply {
            putInt("_key_type", type)
        }
        // The type must be restored before the query so that the reload uses the new type.
        viewModel.onRestoreState(bundle)
        viewModel.queryByRefreshLayout()
    }
}
