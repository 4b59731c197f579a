/*
 * Renders a visit-management screen as a Compose fragment, with every value it shows read from one
 * Mavericks VisitManagerViewModel state. The layout is a column holding a toolbar and a
 * three-column lazy grid. The grid's first two entries are full-width statistics cards: one is fed
 * by the terminal fields of the state and the other by the access fields. After them comes one
 * cell per entry of the state's list. User input goes back only through view-model calls: a
 * day-type pick on either card, a tap on a grid cell, and a reload each time the lifecycle reaches
 * ON_RESUME.
 */
package com.valtaza.agent.activity.kpi.visit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.lifecycle.Lifecycle
import app.evvonor.VisitManagerState
import app.evvonor.VisitManagerViewModel
import app.evvonor.VisitingStatisticsColumnCompose
import app.evvonor.SelectDayTypeCompose
import app.evvonor.VisitRoundItemCompose
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.R
import app.theme.Dimens
import app.theme.TextSizes
import appeal.ui.toolBarWithIcon
import com.valtaza.agent.compose.BaseComposeFragment
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import modifier.HeightSpacer
import modifier.click
import modifier.paddingBottom
import modifier.paddingHorizontal
import modifier.paddingTop

class VisitManagerComposeFragment : BaseComposeFragment() {

    /**
     * Builds the whole screen on each composition. The parent's onComposeLayout runs first, before
     * any content of this fragment is emitted.
     */
    @ExperimentalLayoutApi
    @Composable
    override fun onComposeLayout() {
        super.onComposeLayout()
        // Each collectAsState call below subscribes to one property of this view model's state, so
        // a change to that property updates only the composables that read it.
        val viewModel: VisitManagerViewModel = mavericksViewModel()

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(R.color.color_f4f5fb)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Reloads on every ON_RESUME, including the first display and any return to this
            // fragment after another screen covered it. This keeps the counts in both cards
            // current without a manual refresh.
            OnLifecycleEventChange {
                if (it == Lifecycle.Event.ON_RESUME) {
                    viewModel.loadByQueryType()
                }
            }

            // The toolbar title comes from state rather than a fixed string, and the icon is
            // hidden.
            toolBarWithIcon(viewModel.collectAsState(VisitManagerState::title).value, showIcon = false)

            // Read through a delegate, so this list drives the cells added by items() at the end
            // of the grid.
            val visitingList by viewModel.collectAsState(VisitManagerState::list)
             // weight(1f) gives the grid all the height left under the toolbar, so the grid
             // scrolls instead of pushing the column past the screen. Fixed(3) sets three cells
             // per row for the visit items.
             LazyVerticalGrid(
                 modifier = Modifier
                     .fillMaxWidth()
                     .weight(1f)
                     .background(colorResource(R.color.color_f4f5fb))
                     .padding(Dimens.dp10),
                 columns = GridCells.Fixed(3),
                 verticalArrangement = Arrangement.spacedBy(Dimens.dp16),
                 horizontalArrangement = Arrangement.spacedBy(Dimens.dp26)
            ) {

                // Terminal visit statistics card, spanning the full row
                item(
                    span = {
                        GridItemSpan(maxLineSpan)
                    }
                ){
                    Column(
                        Modifier.fillMaxWidth()
                            .wrapContentHeight()
                            .clip(RoundedCornerShape(Dimens.dp10))
                            .background(Color.White)
                            .paddingHorizontal(Dimens.dp10)
                            .paddingTop(Dimens.dp17)
                            .paddingBottom(Dimens.dp20),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Shared by the card header only; the hint line below builds its own
                        // smaller span styles.
                        val textStyle = TextStyle(color = colorResource(R.color.color_1c1c1c), fontSize = TextSizes.sp15)

                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically){
                            Text(viewModel.collectAsState(VisitManagerState::subTitle).value, style = textStyle)
                            // The day-type chips for the terminal card. A pick goes to
                            // selectVisitDayType, while the access card sends its pick to
                            // selectSalesDayType.
                            val dayTypeList = viewModel.collectAsState(VisitManagerState::terminalDayTypeList).value
                            SelectDayTypeCompose(dayTypeList) {
                                viewModel.selectVisitDayType(it)
                            }
                        }

                        val notVisitedInMonth = viewModel.collectAsState(VisitManagerState::notVisitedInMonth).value
                        // The hint and its 12dp spacer appear only when the count is positive. At
                        // zero or below, both are skipped and the card gets shorter.
                        if (notVisitedInMonth > 0) {
                            HeightSpacer(Dimens.dp12)

                            val styleText1 = SpanStyle(color = colorResource(R.color.color_979999), fontSize = TextSizes.sp10)
                            // copy keeps the 10sp size of styleText1, so the number differs from
                            // the text around it only in its color_e3001b color.
                            val styleText2 = styleText1.copy(color = colorResource(com.valtaza.network.R.color.color_e3001b))

                            // Joins three runs into one Text: the "before" string, the count, then
                            // the "unit" string. Only the count is colored. For example, a count
                            // of 4 shows the prefix, a colored 4, then the unit.
                            Text(buildAnnotatedString {
                                withStyle(styleText1){
                                    append(stringResource(R.string.not_visited_in_month_before))
                                }

                                withStyle(styleText2) {
                                    append("$notVisitedInMonth")
                                }

                                withStyle(styleText1){
                                    append(stringResource(R.string.not_visited_in_month_unit))
                                }
                            })
                        }

                        // This gap is added whether or not the hint is shown, so the statistics
                        // column always sits 15dp below what comes before it.
                        HeightSpacer(Dimens.dp15)

                        val visitingStatisticsList = viewModel.collectAsState(VisitManagerState::visitingStatisticsList).value

                        VisitingStatisticsColumnCompose(visitingStatisticsList)
                    }

                }

                // Access statistics card, spanning the full row
                item(
                    span = {
                        GridItemSpan(maxLineSpan)
                    }
                ){
                    // Mirrors the terminal card line for line. Its title, day types, hint count
                    // and statistics come from the state fields marked Access.
                    Column(
                        Modifier.fillMaxWidth()
                            .wrapContentHeight()
                            .clip(RoundedCornerShape(Dimens.dp10))
                            .background(Color.White)
                            .paddingHorizontal(Dimens.dp10)
                            .paddingTop(Dimens.dp17)
                            .paddingBottom(Dimens.dp20),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        val textStyle = TextStyle(color = colorResource(R.color.color_1c1c1c), fontSize = TextSizes.sp15)

                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically){
                            Text(viewModel.collectAsState(VisitManagerState::subAccessTitle).value, style = textStyle)

                            // A pick here calls selectSalesDayType, not the terminal card's
                            // selectVisitDayType, so each card's filter changes on its own.
                            val dayTypeList = viewModel.collectAsState(VisitManagerState::accessDayTypeList).value
                            SelectDayTypeCompose(dayTypeList) {
                                viewModel.selectSalesDayType(it)
                            }
                        }

                        // Read from notVisitedInMonthAccess, not the terminal card's field. The
                        // same positive-only rule hides the hint at zero.
                        val notVisitedInMonth = viewModel.collectAsState(VisitManagerState::notVisitedInMonthAccess).value
                        if (notVisitedInMonth > 0) {
                            HeightSpacer(Dimens.dp12)

                            val styleText1 = SpanStyle(color = colorResource(R.color.color_979999), fontSize = TextSizes.sp10)
                            val styleText2 = styleText1.copy(color = colorResource(com.valtaza.network.R.color.color_e3001b))

                            Text(buildAnnotatedString {
                                withStyle(styleText1){
                                    append(stringResource(R.string.not_visited_in_month_before))
                                }

                                withStyle(styleText2) {
                                    append("$notVisitedInMonth")
                                }

                                withStyle(styleText1){
                                    append(stringResource(R.string.not_visited_in_month_unit))
                                }
                            })
                        }

                        HeightSpacer(Dimens.dp15)

                        // The access card's statistics list, shown by the same
                        // VisitingStatisticsColumnCompose as the terminal card.
                        val visitingStatisticsList = viewModel.collectAsState(VisitManagerState::visitingStatisticsListAccess).value

                        VisitingStatisticsColumnCompose(visitingStatisticsList)
                    }

                }

                // These cells take single columns after the two full-width cards; for example, 7
                // entries fill rows of 3, 3 and 1. In the modifier chain, clip comes before click,
                // so the touch feedback follows the rounded corners. click comes before background
                // and padding, so the whole cell, padding included, responds to taps.
                items(visitingList) { visiting ->
                    VisitRoundItemCompose(
                        visiting.icon,
                        visiting.title,
                        modifier = Modifier.fillMaxWidth()
                            .wrapContentHeight()
                            .clip(RoundedCornerShape(Dimens.dp15))
                            .click {
                                // requireActivity() runs inside the click lambda, that is, when
                                // the cell is tapped, and not during composition. The entry's type
                                // is passed along to navigateTo unchanged.
                                viewModel.navigateTo(requireActivity(), visiting.type)
                            }
                            .background(Color.White)
                            .paddingTop(Dimens.dp15)
                            .paddingBottom(Dimens.dp13)
                    )
                }

            }

        }
    }
}
