/*
 * Builds the screen as a full-size column: a title bar with an action built from the activity, a
 * tab row, and a horizontal pager beneath it. One table list, selected from the view model,
 * supplies both the tab items and the pager's page count, so each tab index matches a page index.
 * Tab clicks reach the pager through a handler holding the shared pager state. Each page renders
 * from the selected model list. A launched effect passes that pager state and the view model to a
 * sync job.
 */
package com.valtaza.agent.activity.overseer

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.valtaza.agent.R
import com.valtaza.agent.api.data.TTableData
import component.ReportTabRow
import component.TitleBar
import overseer.InspectionReport
import overseer.ReportComposables
import overseer.SuperviseViewModel
import app.theme.ColorPalette
import app.theme.Dimens
import viewstate.selectAsState
import modifier.HeightSpacer
import modifier.paddingBottom
import kotlinx.coroutines.CoroutineScope
import overseer.OverseerInspectionReportState

@OptIn(ExperimentalFoundationApi::class)
class PagerContent(
    private val viewModel: SuperviseViewModel,
    private val activity: OverseerInspectionReportActivity,
    private val scope: CoroutineScope,
) {

    @Composable
    operator fun invoke(padding: PaddingValues) {
        // Only the bottom inset of the given padding is applied; the top, start and end values are
        // ignored.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .fillMaxSize()
                .paddingBottom(padding.calculateBottomPadding())
        ) {
            TitleBar(
                stringResource(R.string.title_select_store),
                action = FinishAction(activity)
            )
            val items = selectAsState(viewModel, OverseerInspectionReportState::tableDataList)
            // The page count is a lambda, so the pager reads the current list size rather than the
            // size at first composition; an empty list gives zero pages.
            val state = rememberPagerState(pageCount = { getTableList(items).size })
            // The highlighted tab follows state.currentPage, so tabs and pages share one numbering
            // over the same list.
            ReportTabRow(
                modifier = Modifier.fillMaxWidth(),
                tab = state.currentPage,
                itemList = getTableList(items),
                backgroundColor = Color.White,
                elevation = Dimens.dp4,
                tabIndicatorContent = ReportComposables.tabIndicatorContent,
                tabItemContent = ReportComposables.reportItemContent,
                onTabClick = PageChangeHandler(scope, state)
            )
            HeightSpacer(Dimens.dp3)
            val model = selectAsState(viewModel, OverseerInspectionReportState::modelList)
            // With swiping off, the page changes only through code holding the pager state, such
            // as the tab click handler.
            HorizontalPager(
                state = state,
                modifier = Modifier.fillMaxWidth().weight(1f)
                    .background(ColorPalette.whiteAlias),
                // Swiping between pages is disabled
                userScrollEnabled = false,
                pageContent = { page -> ReportPageContent(viewModel, activity, model).renderPage(page) }
            )
            // Keyed on state, this starts once and restarts only if a new pager state is
            // remembered; it is cancelled when the column leaves composition.
            LaunchedEffect(state) { PageSyncJob(state, viewModel) }
        }
    }

    companion object {
        /**
         * Gives the same result as getItemList.
         */
        fun unwrapItems(source: State<List<InspectionReport>>) = getItemList(source)

        /**
         * Reading value during composition subscribes the caller, so it recomposes when the list
         * changes.
         */
        fun getTableList(targetState: State<List<TTableData>>): List<TTableData> {
            return targetState.value
        }

        fun getItemList(res: State<List<InspectionReport>>): List<InspectionReport> {
            return res.value
        }
    }
}
