/*
 * Shows a scrollable list of promotion step records inside a pull-to-refresh container, backed by
 * a Mavericks view model. When the screen is created, the view model receives the launching
 * intent's extras and is asked for its first query. The screen then reads loadMoreEnable and
 * shopStepRecords from the view model's state and redraws when they change. Tapping a step inside
 * a record starts another activity for that record's exec_id and the chosen step, and the toolbar
 * action closes this screen.
 */
package com.valtaza.agent.activity.someonePromoting

import com.airbnb.mvrx.compose.mavericksViewModel
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import app.promoting.ui.SomeonePromotingRecordState
import app.promoting.ui.SomeonePromotingRecordViewModel
import promoting.promotingEmptyView
import app.promoting.ui.renderStepRecordDetails
import app.promoting.ui.startStepActivity
import com.airbnb.mvrx.compose.collectAsState
import refresh.PullRefreshLayout
import refresh.rememberRefreshState
import app.theme.ColorPalette
import app.theme.Dimens
import appeal.ui.toolBarWithActions

class SomeonePromotingRecordActivity : AbBaseComposeActivity() {

    @Composable
    override fun OnLauncherCompose() {
        // Resolve the view model from the hosting fragment or activity, keyed by its class name.
        val viewModel: SomeonePromotingRecordViewModel = mavericksViewModel<SomeonePromotingRecordViewModel, SomeonePromotingRecordState>()
        // Only the ON_CREATE event triggers work, so later resume or start events do not reload.
        // The intent extras reach onRestoreState before queryByRefreshLayout is called, so the
        // query runs after they are restored.
        OnLifecycleEventChange {
            if (it == Lifecycle.Event.ON_CREATE) {
                viewModel.onRestoreState(intent.extras)
                viewModel.queryByRefreshLayout()
            }
        }

        // navigationBarsPadding keeps the content above the system navigation bar. Of the
        // Scaffold's padding, only the bottom part is applied to the inner Column.
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            backgroundColor = ColorPalette.instance.bgColor(),
        ) { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = paddingValues.calculateBottomPadding()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The title comes from R.string.feedBack, and the toolbar's trailing lambda
                // finishes this activity.
                toolBarWithActions(title = stringResource(id = R.string.feedBack)) {
                    this@SomeonePromotingRecordActivity.finish()
                }

                // The two stop actions from the view model are wrapped in remembered refresh
                // states. As passed below, the failure one drives the pull-to-refresh gesture and
                // the success one drives load-more.
                val onFailureState = rememberRefreshState(viewModel.createFailureStopAction())
                val onSuccessState = rememberRefreshState(viewModel.createSuccessStopAction())
                // Each collectAsState reads one property of SomeonePromotingRecordState, so this
                // composable reads it again whenever that property changes.
                val loadMoreEnable =
                    viewModel.collectAsState(SomeonePromotingRecordState::loadMoreEnable)
                val execId = viewModel.collectAsState(SomeonePromotingRecordState::execId)
                val shopId = viewModel.collectAsState(SomeonePromotingRecordState::shopId)
                val records =
                    viewModel.collectAsState(SomeonePromotingRecordState::shopStepRecords)
                // weight(1f, false) lets the refresh area take up to the height left under the
                // toolbar without forcing it to fill that space. Load-more is switched on or off
                // by loadMoreEnable from state.
                PullRefreshLayout(
                    refreshState = onFailureState,
                    loadMoreState = onSuccessState,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f, false),
                    loadMoreEnable = loadMoreEnable.value,
                ) {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(
                            horizontal = Dimens.instance.dp16,
                            vertical = Dimens.instance.dp16,
                        ),
                        verticalArrangement = if (records.value.isEmpty()) {
                            Arrangement.Center
                        } else {
                            Arrangement.spacedBy(Dimens.instance.dp16)
                        }
                    ) {
                        if (records.value.isEmpty()) {
                            item {
                                promotingEmptyView()
                            }
                        } else {
                            // With key = null, items fall back to position-based identity, so a
                            // record's item state is not carried along when records are inserted
                            // or reordered.
                            items(
                                items = records.value,
                                key = null,
                                contentType = { null }
                            ) {
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .background(ColorPalette.instance.whiteAlias())
                                        .padding(Dimens.instance.dp10),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start,
                                ) {
                                    // Inside the step lambda, `it` still refers to the record from
                                    // items, so the started activity gets that record's exec_id
                                    // together with the tapped step.
                                    renderStepRecordDetails(it) { step ->
                                        startStepActivity(
                                            this@SomeonePromotingRecordActivity,
                                            it.exec_id,
                                            step
                                        )
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    companion object
}
