package com.valtaza.agent.activity.overseer

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.snapshotFlow
import di.h_2
import overseer.SuperviseViewModel

/**
 * Suspends while collecting, so it needs its own coroutine.
 */
private suspend fun PageSyncJob(pagerState: PagerState, viewModel: SuperviseViewModel) {
    h_2.i(snapshotFlow { pagerState.currentPage })
        .collect { viewModel.selectTab(it) }
}
