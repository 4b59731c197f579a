/*
 * Draws the pending store list as a full-size lazy column driven by the view model's list state.
 * It collects the list through StoreListAccessor and centers the content when the list is empty,
 * otherwise spacing the rows apart. It then passes the actual item building to
 * PendingStoreListContent with the same state, activity and view model.
 */
package com.valtaza.agent.activity.checkStore.manager

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.valtaza.agent.api.data.PendingStore
import app.checkstore.PendingStoreReviewViewModel
import app.theme.Dimens
import viewstate.StateCollector

internal class PendingStoreListCompose(
    private val viewModel: PendingStoreReviewViewModel,
    private val activity: PendingStoreReviewActivity,
) {

    @Composable
    operator fun invoke() {
        val stores: State<List<PendingStore>> = StateCollector.collectState(viewModel, StoreListAccessor)

        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = if (readStores(stores).isEmpty()) {
                Arrangement.Center
            } else {
                Arrangement.spacedBy(Dimens.instance.dp10)
            },
        ) {
            PendingStoreListContent(stores, activity, viewModel)(this)
        }
    }

    companion object {
        fun readStores(state: State<List<PendingStore>>): List<PendingStore> = state.value
    }
}
