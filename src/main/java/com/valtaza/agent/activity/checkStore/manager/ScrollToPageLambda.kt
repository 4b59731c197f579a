/*
 * Click callback that animates a pager to a fixed page; the animation is a suspend call, so it
 * runs in a launched coroutine.
 */
package com.valtaza.agent.activity.checkStore.manager

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ScrollToPageLambda(
    private val scope: CoroutineScope,
    private val state: PagerState,
    private val page: Int,
) : Function0<Unit> {
    override fun invoke() {
        scope.launch { state.animateScrollToPage(page) }
    }
}
