/*
 * Renders one pager page through the activity's pendingStoreCompose at full size, passing the page
 * index as listType.
 */
package com.valtaza.agent.activity.checkStore.manager

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class PagerPageContent(
    private val activity: PendingStoreReviewActivity,
) {
    @Composable
    fun renderPage(pageIndex: Int) {
        // Only indexes 0 and 1 draw anything, so any further pages stay empty.
        when (pageIndex) {
            0 -> activity.pendingStoreCompose(
                modifier = Modifier.fillMaxSize(),
                listType = 0,
            )
            1 -> activity.pendingStoreCompose(
                modifier = Modifier.fillMaxSize(),
                listType = 1,
            )
        }
    }
}
