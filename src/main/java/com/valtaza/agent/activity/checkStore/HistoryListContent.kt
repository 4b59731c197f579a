/*
 * Draws a lazy column from the history list collected from the view model. An empty list gives one
 * centered placeholder item. Otherwise each entry is drawn by the activity's ItemCompose, with
 * dp10 spacing between entries.
 */
package com.valtaza.agent.activity.checkStore

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import viewstate.StateCollector
import app.review.state.PlaceholderItems
import app.review.state.StoreHistoryViewModel
import app.theme.Dimens

// Lists the reviewed store histories, or a placeholder when there are none.
internal class HistoryListContent(
    private val viewModel: StoreHistoryViewModel,
    private val activity: ListStoresReviewedHistoryCPActivity
) {
    @Composable
    operator fun invoke() {
        // Collects only the list property of StoreHistoryState through ListPropertyReference, and
        // the by delegate makes state the list itself.
        val state by StateCollector.collectAsState(viewModel, ListPropertyReference)
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = if (state.isEmpty()) Arrangement.Center else Arrangement.spacedBy(
                Dimens.dp10
            )
        ) {
            // The same emptiness check picks both the arrangement above and the content here, so
            // the placeholder ends up vertically centered.
            if (state.isEmpty()) {
                item { PlaceholderItems.EmptyPlaceholder() }
            } else {
                val historyList = state
                items(
                    count = historyList.size
                ) {
                    val history = historyList[it]
                    activity.ItemCompose(model = history)
                }
            }
        }
    }
}
