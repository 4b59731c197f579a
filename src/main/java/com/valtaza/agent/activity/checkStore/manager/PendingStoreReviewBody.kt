/*
 * Builds the review screen as a column holding a toolbar, a tab row and a pager that fills the
 * remaining space. Both the tab labels and the page count come from the same collected items list.
 * The tab selection follows the pager, and tapping a tab scrolls the pager in the supplied scope.
 */
package com.valtaza.agent.activity.checkStore.manager

import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.checkstore.PendingStoreReviewLambdas
import app.checkstore.PendingStoreViewModel
import app.theme.ColorPalette
import appeal.ui.toolBarWithIcon
import appeal.ui.TableLayoutPro
import com.valtaza.agent.api.data.TTableData
import com.airbnb.mvrx.compose.collectAsState

class PendingStoreReviewBody(
    private val viewModel: PendingStoreViewModel,
    private val activity: PendingStoreReviewActivity,
    private val scope: CoroutineScope,
) {
    @Composable
    fun invoke(paddingValues: PaddingValues) {
        // Padding is applied before fillMaxSize, so the column fills only the area inside the
        // scaffold's insets.
        val modifier = Modifier.padding(paddingValues).fillMaxSize()
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The title comes from resources, the actions slot draws ToolBarContent with the
            // slot's BoxScope, and clicks go to FinishAction built with the activity.
            toolBarWithIcon(
                title = stringResource(com.valtaza.agent.R.string.store_review),
                actions = { ToolBarContent(activity).invoke(this) },
                onClick = FinishAction(activity),
            )
            // Only the items list is collected, so this part recomposes when that list changes.
            val stateCollector = viewModel.collectAsState(ListTableProperty)
            // The pager starts on page 0, and its page count rereads the collected list each time.
            // With three items, there are three pages.
            val pagerState = rememberPagerState(0) { extractList(stateCollector).size }
            // selectedTabIndex mirrors pagerState.currentPage, so swiping also moves the
            // indicator. A tap passes its index to PageScrollCallback.
            TableLayoutPro(
                modifier = Modifier.fillMaxWidth(),
                selectedTabIndex = pagerState.currentPage,
                tabs = extractList(stateCollector),
                containerColor = ColorPalette.instance.tableBackgroundColor(),
                indicator = PendingStoreReviewLambdas.tabIndicatorLambda,
                onContent = PendingStoreReviewLambdas.tableItemLambda,
                onIndexChange = PageScrollCallback(scope, pagerState),
            )
            // weight(1.0f) gives the pager whatever height remains below the toolbar and tabs.
            HorizontalPager(
                modifier = Modifier.fillMaxWidth().weight(1.0f),
                state = pagerState,
                pageContent = { page -> PagerPageContent(activity).renderPage(page) },
            )
        }
    }

    companion object {
        /**
         * Reading value inside composition or the page-count lambda ties them to later updates of
         * the list.
         */
        fun extractList(state: State<List<TTableData>>): List<TTableData> {
            return state.value
        }
    }
}
