/*
 * Scrolls a pager to a fixed page with animation when invoked, launching in the given scope so the
 * call returns at once.
 */
package com.valtaza.agent.activity.agent.inviteStore

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ScrollToPageAction(
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
    private val page: Int,
) : () -> Unit {
    override fun invoke(): Unit {
        // Each call starts a new coroutine, and cancelling the scope stops an animation still in
        // progress.
        scope.launch {
            pagerState.animateScrollToPage(page)
        }
    }
}
