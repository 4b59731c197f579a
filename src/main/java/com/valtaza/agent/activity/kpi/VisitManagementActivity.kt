/*
 * Builds the visit management screen as Compose UI driven by a Mavericks view model that holds
 * VisitManagementState. The view model is asked to load data on every resume. The state is read
 * property by property through collectAsState and drawn as a toolbar over a three-column grid. The
 * grid's first item is a full-width summary card and the remaining items are one cell per entry in
 * the state's list. A cell tap hands its type to the view model's openFeatureByType, and a loading
 * dialog bound to the state's loading flag is drawn last.
 */
package com.valtaza.agent.activity.kpi

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Scaffold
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
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import app.evvonor.VisitRoundItemCompose
import app.evvonor.VisitingStatisticsColumnCompose
import modifier.HeightSpacer
import modifier.LoadingDialog
import modifier.click
import modifier.paddingBottom
import modifier.paddingHorizontal
import modifier.paddingTop
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import app.visit.ui.VisitManagementState
import app.visit.ui.VisitManagementViewModel
import appeal.ui.toolBarWithActions

/**
 * Hosts the whole UI in OnLauncherCompose, which AbBaseComposeActivity calls to supply the
 * screen's content.
 */
class  VisitManagementActivity : AbBaseComposeActivity() {

    @Composable
    override fun OnLauncherCompose() {
        // Every value on screen comes from this view model, and all user actions go back to it.
        val stateViewModel = mavericksViewModel<VisitManagementViewModel, VisitManagementState>()
        // Each ON_RESUME event calls loadVisitIndex, so coming back to this screen asks for fresh
        // data, including after a feature opened from a grid cell is closed.
        OnLifecycleEventChange { event ->
            if (event == Lifecycle.Event.ON_RESUME) stateViewModel.loadVisitIndex()
        }
        Scaffold(
            modifier = Modifier
                .navigationBarsPadding()
                .fillMaxSize(),
            backgroundColor = ColorPalette.bgColor
        ) { paddingValues ->
            Column(
                modifier = Modifier
                    .padding(paddingValues)
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                toolBarWithActions(
                    title = stringResource(R.string.title_visit_management)
                ) {
                    // The toolbar's back action just closes the activity and passes no result.
                    finish()
                }

                // Delegated read of the list property, so the grid recomposes when the view model
                // publishes a new list.
                val visitIndexInfo by stateViewModel.collectAsState(VisitManagementState::list)
                // Fixed at three columns, and weight(1f) lets the grid take the height left below
                // the toolbar. With seven entries, the grid shows the header row and then rows of
                // 3, 3 and 1 cells.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .background(colorResource(R.color.color_f2f7fd))
                        .padding(Dimens.size10),
                    verticalArrangement = Arrangement.spacedBy(Dimens.size16),
                    horizontalArrangement = Arrangement.spacedBy(Dimens.size26)
                ) {
                    // Summary header spans the full row of the grid
                    item(span = { GridItemSpan(maxLineSpan) }) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .clip(RoundedCornerShape(Dimens.size10))
                                .background(Color.White)
                                .paddingHorizontal(Dimens.size10)
                                .paddingTop(Dimens.size24)
                                .paddingBottom(Dimens.size28),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            val textStyle = TextStyle(color = colorResource(R.color.color_333333), fontSize = TextSizes.textSize18)
                            Row(
                                modifier = Modifier.wrapContentSize(),
                                horizontalArrangement = Arrangement.spacedBy(Dimens.size36),
                                verticalAlignment = Alignment.Top
                            ) {
                                // Each collectAsState call subscribes to one state property, so a
                                // change to subTitle or timeRange recomposes only the code that
                                // reads it.
                                Text(text = stateViewModel.collectAsState(VisitManagementState::subTitle).value, style = textStyle)
                                Text(text = stateViewModel.collectAsState(VisitManagementState::timeRange).value, style = textStyle)
                            }
                            val notVisitedInMonth = stateViewModel.collectAsState(VisitManagementState::notVisitedInMonth).value
                            // The hint line and its 12 spacer appear only for a positive count.
                            // Zero or a negative value leaves just the 15 spacer before the
                            // statistics.
                            if (notVisitedInMonth > 0) {
                                HeightSpacer(height = Dimens.size12)
                                val textStyleDefault = SpanStyle(color = colorResource(R.color.text_7f7f7f), fontSize = TextSizes.textSize10)
                                // Copied from the default span so only the colour changes while
                                // the font size stays the same.
                                val textStyleColor = textStyleDefault.copy(color = colorResource(com.valtaza.network.R.color.color_e3001b))

                                // Three styled runs are joined into one Text: prefix string,
                                // count, unit string. For a count of 3, only the "3" is drawn in
                                // red between the grey prefix and unit.
                                val annotatedStr = buildAnnotatedString {
                                    withStyle(textStyleDefault) { append(stringResource(R.string.text_visit_not_vist_before)) }
                                    withStyle(textStyleColor) { append(notVisitedInMonth.toString()) }
                                    withStyle(textStyleDefault) { append(stringResource(R.string.text_visit_visit_month_unit)) }
                                }
                                Text(text = annotatedStr)
                            }
                            HeightSpacer(height = Dimens.size15)
                            // The statistics list is passed whole, and its layout is left to
                            // VisitingStatisticsColumnCompose.
                            VisitingStatisticsColumnCompose(list = stateViewModel.collectAsState(VisitManagementState::visitingStatisticsList).value)
                        }
                    }

                    // The same list object supplies both the item count and the value read for
                    // each index, so the two stay consistent within one composition.
                    val visitIndexList = visitIndexInfo
                    items(visitIndexList.size) { index ->
                        val cellData = visitIndexList[index]
                        VisitRoundItemCompose(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .clip(RoundedCornerShape(Dimens.size15))
                                .click { stateViewModel.openFeatureByType(context = this@VisitManagementActivity, type = cellData.type) }
                                .background(Color.White)
                                .paddingTop(Dimens.size15)
                                .paddingBottom(Dimens.size13),
                            iconRes = cellData.icon,
                            title = cellData.title,
                        )
                    }
                }
            }
        }
        // Visibility follows the state's loading flag. The trailing lambda given to LoadingDialog
        // calls the view model's onResume, not loadVisitIndex.
        LoadingDialog(stateViewModel.collectAsState(VisitManagementState::loading).value) { stateViewModel.onResume() }
    }
}
