/*
 * Turns a tab index into an animated pager scroll. Each call launches a new coroutine on the main
 * dispatcher in the given scope, which runs ScrollToPageAction.
 */
package com.valtaza.agent.activity.checkStore.manager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.compose.foundation.pager.PagerState

class PageScrollCallback(
    private val scope: CoroutineScope,
    private val state: PagerState,
) : (Int) -> Unit {
    override fun invoke(page: Int) {
        scope.launch(
            Dispatchers.Main,
            block = ScrollToPageAction(state, page)::invoke,
        )
    }
}
