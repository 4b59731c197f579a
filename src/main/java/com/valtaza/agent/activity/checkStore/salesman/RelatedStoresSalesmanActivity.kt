/*
 * Displays a searchable, tabbed, pull-to-refresh list of store records whose data lives in a
 * Mavericks RelatedStoresSalesmanViewModel. Composables read single slices of its state with
 * collectAsState, and user input flows back through view-model calls such as searchText and
 * selectTable, so the screen redraws only when the state changes. On creation the launch extras go
 * to the view model before the first query runs, so that order must hold. A loading dialog drawn
 * after the Scaffold covers the whole screen while the state's loading flag is set.
 */
package com.valtaza.agent.activity.checkStore.salesman

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.lifecycle.Lifecycle
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import modifier.LoadingDialog
import common.VerticalSpacer
import appeal.ui.TableLayoutPro
import appeal.ui.toolBarWithIcon
import refresh.PullRefreshLayout
import refresh.rememberRefreshState
import search.searchAppCompatEditView
import app.offlinestore.salesman.RelatedStoresSalesmanLambdas
import app.offlinestore.salesman.RelatedStoresSalesmanState
import app.offlinestore.salesman.RelatedStoresSalesmanViewModel
import app.offlinestore.salesman.RelatedStoresSalesmanItemCompose
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme

/**
 * The whole screen comes from OnLauncherCompose, and every value shown is read from the view model
 * obtained there rather than held in the activity.
 */
class RelatedStoresSalesmanActivity : AbBaseComposeActivity() {

    @Composable
    override fun OnLauncherCompose() {
        // Obtained through mavericksViewModel, so recompositions reuse the same instance instead
        // of creating a new one and losing the loaded list.
        val viewModel: RelatedStoresSalesmanViewModel = mavericksViewModel()
        // Only ON_CREATE is handled, so the initial query runs once per activity creation and not
        // again when the screen returns to the foreground.
        OnLifecycleEventChange { event ->
            when (event) {
                // Read the launch arguments and load the first page
                Lifecycle.Event.ON_CREATE -> {
                    viewModel.onRestoreState(intent.extras)
                    // Must follow onRestoreState so that the first query already sees the values
                    // taken from the intent extras.
                    viewModel.queryByRefreshLayout()
                }
                else -> {}
            }
        }
        // navigationBarsPadding keeps the content above the system navigation bar, and the
        // Scaffold's inner padding is applied to the Column below.
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            backgroundColor = ColorPalette.argb4294111986,
            content = {
                Column(
                    modifier = Modifier
                        .padding(it)
                        .fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Collecting one property keeps recomposition narrow: this part redraws only
                    // when title changes, not on every state update.
                    val title by viewModel.collectAsState(RelatedStoresSalesmanState::title)
                    // The toolbar's icon closes the activity through finish.
                    toolBarWithIcon(
                        title, onClick = {
                            finish()
                        }
                    )
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(Dimens.dp10),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        val searchText by viewModel.collectAsState(RelatedStoresSalesmanState::searchText)
                        // The field shows the state's searchText, so typed text round-trips
                        // through the view model's searchText before it appears.
                        searchAppCompatEditView(
                            searchText,
                            "请输入客户名称",
                            Modifier
                                .fillMaxWidth()
                                .height(IntrinsicSize.Min)
                                .clip(RoundedCornerShape(Dimens.dp16))
                                .background(Color.White)
                                .border(
                                    Dimens.dp0_5,
                                    color = colorResource(R.color.edit_border),
                                    shape = RoundedCornerShape(Dimens.dp16)
                                )
                                .padding(horizontal = Dimens.dp10, vertical = Dimens.dp5),
                            onFocusChange = {},
                            onValueChange = {
                                viewModel.searchText(it)
                            }
                        )
                        VerticalSpacer(Dimens.dp2)

                        // Both the tab list and the selected index come from state, so a tap only
                        // changes the highlighted tab once selectTable has updated tableIndex.
                        val listTable by viewModel.collectAsState(RelatedStoresSalesmanState::tableTabs)
                        val tableIndex by viewModel.collectAsState(RelatedStoresSalesmanState::tableIndex)
                        TableLayoutPro(
                            modifier = Modifier.fillMaxWidth(),
                            selectedTabIndex = tableIndex,
                            tabs = listTable,
                            containerColor = Color.Transparent,
                            topSpacing = Dimens.dp4,
                            indicator = RelatedStoresSalesmanLambdas.tabIndicatorLambda,
                            onContent = RelatedStoresSalesmanLambdas.relatedStoreItemLambda,
                            onIndexChange = { index ->
                                viewModel.selectTable(index)
                            }
                        )
                        VerticalSpacer(Dimens.dp6)
                        // The view model builds both stop actions, which links the end of a
                        // refresh or load-more gesture to its own query results.
                        val failureAction = rememberRefreshState(viewModel.createFailureStopAction())
                        val successAction = rememberRefreshState(viewModel.createSuccessStopAction())
                        // When loadMoreEnable is false, the layout gets no load-more option, for
                        // example after the last page has arrived.
                        val loadMoreEnable by viewModel.collectAsState(RelatedStoresSalesmanState::loadMoreEnable)
                        // weight(1f) gives the refresh area the height left over below the search
                        // field and tabs. Without it, the LazyColumn's fillMaxSize would have no
                        // bounded height to fill.
                        PullRefreshLayout(
                            failureAction,
                            successAction,
                            Modifier
                                .fillMaxWidth()
                                .weight(1f),
                            loadMoreEnable = loadMoreEnable,
                        ) {
                            val list by viewModel.collectAsState(RelatedStoresSalesmanState::list)
                            LazyColumn(
                                modifier = Modifier
                                    .fillMaxSize(),
                                verticalArrangement = if (list.isEmpty()) {
                                    Arrangement.Center
                                } else Arrangement.spacedBy(Dimens.dp10),
                            ) {
                                if (list.isEmpty()) {
                                    // When there are no stores, the placeholder from
                                    // lazyItemLambda is the only item, so the pull gesture still
                                    // has content to act on.
                                    item(content = RelatedStoresSalesmanLambdas.lazyItemLambda)
                                } else {
                                    // The index is ignored and no key is given, so rows are
                                    // tracked by position; reordering the list recomposes rows
                                    // rather than moving them.
                                    itemsIndexed(list) { _, store ->
                                        RelatedStoresSalesmanItemCompose(
                                            Modifier
                                                .fillMaxWidth()
                                                .clip(shape = ShapeTheme.shape2)
                                                .background(color = ColorPalette.whiteAlias)
                                                .padding(
                                                    start = Dimens.dp10,
                                                    top = Dimens.dp10,
                                                    end = Dimens.dp15,
                                                    bottom = Dimens.dp10
                                                ),
                                            store
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            },
        )
        // Read outside the Scaffold content so the dialog is placed over the whole screen,
        // including the toolbar.
        val loading by viewModel.collectAsState(RelatedStoresSalesmanState::loading)
        // Visibility follows the state's loading flag, and nothing here clears it; dismissal is
        // only reported to the view model through onResume.
        LoadingDialog(loading, onDismiss = {
            viewModel.onResume()
        })
    }
}
