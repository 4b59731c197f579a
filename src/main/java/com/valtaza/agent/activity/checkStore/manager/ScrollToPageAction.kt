package com.valtaza.agent.activity.checkStore.manager

import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.pager.PagerState

class ScrollToPageAction(
    private val state: PagerState,
    private val page: Int,
) {
    // Runs as the launched coroutine's block; the scope itself is not used
    suspend fun invoke(scope: CoroutineScope) {
        // The target page is fixed when the action is built, so each tab tap creates its own
        // action.
        state.animateScrollToPage(page)
    }
}
