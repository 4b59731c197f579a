/*
 * Turns a page-number callback into an animated pager scroll that runs in the supplied scope.
 */
package com.valtaza.agent.activity.overseer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.compose.foundation.pager.PagerState

internal class PageChangeHandler(
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
) : (Int) -> Unit {
    override fun invoke(page: Int) {
        val block: suspend CoroutineScope.() -> Unit = { pagerState.animateScrollToPage(page) }
        // Each call launches its own main-thread coroutine, so the caller never waits for the
        // animation.
        scope.launch(Dispatchers.Main, block = block)
    }
}
