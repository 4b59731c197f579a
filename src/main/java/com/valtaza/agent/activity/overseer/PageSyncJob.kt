/*
 * Mirrors the pager's current page into the view model, calling selectTab once per distinct page
 * until the calling coroutine is cancelled.
 */
package com.valtaza.agent.activity.overseer

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import overseer.SuperviseViewModel

internal suspend fun PageSyncJob(pagerState: PagerState, viewModel: SuperviseViewModel) {
    snapshotFlow { pagerState.currentPage }.distinctUntilChanged()
        .collect { viewModel.selectTab(it) }
}
