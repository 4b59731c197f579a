/*
 * Builds the rankings screen as a Compose tree. A back button closes the hosting activity. Below
 * it sits a white rounded card with period tabs, the date-range text, a summary list, and either
 * an empty placeholder or a pager of current and last-week rankings. All data comes from the
 * activity's view model, while the selected tab index is kept as local Compose state.
 */
package com.valtaza.agent.compose.activity

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import com.valtaza.agent.R
import com.valtaza.agent.modules.SelectItem
import components.AppDivider
import components.AppEmptyPlaceholder
import components.cardSpacing
import components.sectionSpacing
import ranking.AppRankingPager
import ranking.AppStateCollector
import theme.AppSpacing
import theme.AppTextStyles
import widget.AppBackButton

class WepRankingsContent(
    private val activity: WepRankingsActivity,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        DisposableEffect(activity) {
            onDispose { }
        }
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Tapping back finishes the activity directly rather than going through the view
            // model.
            AppBackButton(
                onBackClick = { activity.finish() },
                title = stringResource(R.string.uf),
            )
            // `weight(1f)` gives this box all the height left under the back button; padding is
            // applied on the start, top and end only, so the card runs to the bottom edge.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(colorResource(R.color.qg_base_color))
                    .padding(start = AppSpacing.medium(), top = AppSpacing.medium(), end = AppSpacing.medium()),
                contentAlignment = Alignment.TopStart
            ) {
                // `clip` comes before `background` so the white fill follows the rounded corners;
                // swapping them would paint square corners.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(RoundedCornerShape(AppSpacing.small()))
                        .background(colorResource(com.valtaza.network.R.color.white))
                        .cardSpacing(AppSpacing.medium()),
                ) {
                    // `IntrinsicSize.Min` sizes the row to its children's minimum intrinsic
                    // height, and `SpaceBetween` keeps the tabs at the start and the date text at
                    // the end.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(IntrinsicSize.Min)
                            .sectionSpacing(AppSpacing.small()),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The order of this list defines the indices that `selectedIndex` refers
                        // to, so reordering it changes which tab starts selected.
                        val items = listOf(
                            SelectItem.Today,
                            SelectItem.Week,
                            SelectItem.Month,
                            SelectItem.Custom()
                        )
                        // Starts at index 1, which is Week in the list above. `remember` keeps the
                        // value across recompositions but not across a configuration change.
                        var selectedIndex by remember { mutableStateOf(1) }
                        activity.SelectItemTabs(
                            items = items,
                            selectedIndex = selectedIndex,
                            onSelectedChanged = { index ->
                                selectedIndex = index
                            }
                        )
                        // The date text is reread from the view model on every recomposition of
                        // this row.
                        Text(
                            text = activity.viewModel.dateRangeText(),
                            modifier = Modifier.wrapContentSize(),
                            style = TextStyle(
                                color = colorResource(R.color.black_color),
                                fontSize = AppTextStyles.bodyFontSize()
                            )
                        )
                    }
                    // rankings
                    AppDivider.spacer(space = AppSpacing.tabsGap())
                    // The divider between the header and the rankings sits between two spacers
                    // with different gaps.
                    AppDivider.divider(AppSpacing.dividerHeight())
                    AppDivider.spacer(space = AppSpacing.listGap())
                    // `weight(1f)` lets this column take the rest of the card's height below the
                    // header and divider.
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .sectionSpacing(AppSpacing.small()),
                    ) {
                        // The summary is drawn in both branches below, so it stays visible even
                        // when there are no ranking items.
                        activity.RankingList(viewModel = activity.viewModel.rankingSummary())

                        AppDivider.spacer(space = AppSpacing.medium())
                        // When the item list is empty, the placeholder replaces the whole pager,
                        // and neither flow below is collected.
                        if (activity.viewModel.rankingItems().isEmpty()) {
                            AppEmptyPlaceholder()
                        } else {
                            // Both flows are turned into Compose state here, so the pager
                            // recomposes whenever either one emits.
                            val lists = AppStateCollector.collectAsState(flow = activity.viewModel.currentRankingFlow())
                            val lastWeek =
                                AppStateCollector.collectAsState(flow = activity.viewModel.lastWeekRankingFlow())
                            // The scroll state is created at this level and handed to the list
                            // content, so the scroll position is kept across recompositions of the
                            // pager.
                            val scrollState = rememberScrollState()
                            // The pager gets the remaining height of the column via `weight(1f)`,
                            // and `isDynamic()` is passed along as its dynamic-state flag.
                            AppRankingPager(
                                dynamicData = lists,
                                lastWeekData = lastWeek,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1f),
                                dynamicState = activity.viewModel.isDynamic(),
                                listContent = RankingListContent(activity, scrollState),
                            )
                        }
                    }
                }
            }
        }
    }
}
