package com.valtaza.agent.activity.overseer

import ai.c1_2
import ai.h_2
import ai.m0_2
import androidx.compose.foundation.pager.PagerState
import kotlin.coroutines.Continuation

private class PageChangeHandler(
    private val scope: m0_2,
    private val pagerState: PagerState,
) : (Int) -> Unit {
    override fun invoke(page: Int) {
        // animateScrollToPage suspends, so the scroll is wrapped as a block for scope.
        val block: suspend m0_2.() -> Unit = { pagerState.animateScrollToPage(page) }
        // The cast only retypes the suspend lambda to the Function2 shape.
        @Suppress("UNCHECKED_CAST")
        h_2.d(scope, c1_2.c(), null, block as Function2<m0_2, Continuation<Unit>, Any?>, 2, null)
    }
}
