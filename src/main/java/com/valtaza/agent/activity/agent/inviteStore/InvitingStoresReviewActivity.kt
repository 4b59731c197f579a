package com.valtaza.agent.activity.agent.inviteStore

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import app.invite.store.InvitingStoresReviewItemCompose
import app.invite.store.InvitingStoresReviewSingletons
import app.invite.store.InvitingStoresReviewState
import app.invite.store.InvitingStoresReviewViewModel
import app.theme.Dimens
import appeal.ui.toolBarWithActions
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import modifier.LoadingDialog
import refresh.PullRefreshLayout
import refresh.RefreshState

/**
 * Stores that signed up through the agent's invitations, by review status (the tabs of
 * [InvitingStoresReviewState]): opened from the invitation screen's review entry.
 */
class InvitingStoresReviewActivity : AbBaseComposeActivity() {

    @Composable
    override fun OnLauncherCompose() {
        val viewModel: InvitingStoresReviewViewModel = mavericksViewModel()
        OnLifecycleEventChange { event ->
            // The first page loads once, when the screen is created.
            if (event == Lifecycle.Event.ON_CREATE) viewModel.queryByRefreshLayout(1)
        }
        Scaffold(
            Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
        ) { paddingValues ->
            Column(Modifier.padding(paddingValues).fillMaxSize()) {
                val title by viewModel.collectAsState(InvitingStoresReviewState::title)
                toolBarWithActions(title, onBack = { finish() })
                val tabs by viewModel.collectAsState(InvitingStoresReviewState::tabs)
                val tableIndex by viewModel.collectAsState(InvitingStoresReviewState::tableIndex)
                TabRow(
                    selectedTabIndex = tableIndex,
                    indicator = { positions -> InvitingStoresReviewSingletons.tabIndicator(positions, tableIndex) },
                ) {
                    tabs.forEachIndexed { index, table ->
                        Tab(selected = index == tableIndex, onClick = { viewModel.selectTab(index) }) {
                            InvitingStoresReviewSingletons.tableItem(index == tableIndex, table)
                        }
                    }
                }
                val refreshState = remember(viewModel) { RefreshState(viewModel.createFailureStopAction()) }
                val loadMoreState = remember(viewModel) { RefreshState(viewModel.createSuccessStopAction()) }
                val loadMoreEnable by viewModel.collectAsState(InvitingStoresReviewState::loadMoreEnable)
                PullRefreshLayout(
                    refreshState,
                    loadMoreState,
                    Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(Dimens.dp10),
                    loadMoreEnable = loadMoreEnable,
                ) {
                    val list by viewModel.collectAsState(InvitingStoresReviewState::list)
                    LazyColumn(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(Dimens.dp10)) {
                        items(list) { store -> InvitingStoresReviewItemCompose(model = store) }
                    }
                }
            }
        }
        val loading by viewModel.collectAsState(InvitingStoresReviewState::loading)
        LoadingDialog(loading) { viewModel.onResume() }
    }
}
