/*
 * Builds the attendance screen in Compose: a toolbar, then a grey panel with the month selector,
 * optional clock-in statistics and a white card holding the month heading and an index bar, plus a
 * picture-preview dialog. Every displayed value is a MyAttendanceState slice collected from the
 * view model with collectAsState, so each piece recomposes when its slice changes. One remembered
 * LazyListState is shared by the scroll collector, the index-bar click handler and the overlay.
 * The bottom sheet state and coroutine scope go to the sheet action and the click handler.
 */
package com.valtaza.agent.activity.attendance

import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import app.attendance.MyAttendanceViewModel
import app.attendance.DateSelectionCompose
import app.attendance.StatisticalClockInCompose
import com.valtaza.agent.R
import com.valtaza.agent.modules.ClockInRecordResult
import com.valtaza.agent.modules.ClockInTimeRecord
import com.valtaza.agent.modules.PreviewPicturesModel
import com.valtaza.agent.modules.YearMonth
import app.widgets.indexbar.indexBar
import kotlin.Pair
import modifier.HeightSpacer
import app.theme.Dimens
import app.theme.TextSizes
import appeal.ui.toolBarWithActions
import com.airbnb.mvrx.compose.collectAsState

/**
 * Holds what the screen needs; the content itself is produced by calling the instance, which must
 * happen inside composition.
 */
class AttendanceLayoutContent(
    private val viewModel: MyAttendanceViewModel,
    private val activity: MyAttendanceActivity,
    private val state: ModalBottomSheetState,
    private val scope: CoroutineScope
) {

    /**
     * Because this is an operator, an instance is invoked like a function, e.g.
     * AttendanceLayoutContent(vm, activity, sheet, scope)().
     */
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            toolBarWithActions(
                title = stringResource(id = R.string.app_name_my_attendance),
                onBack = FinishActivityAction(activity)
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(colorResource(id = R.color.color_F2F2F2))
                    .padding(Dimens.dp10),
                verticalArrangement = Arrangement.spacedBy(Dimens.dp10),
                horizontalAlignment = Alignment.Start
            ) {
                // Reading the value here subscribes this column to yearMonth, and the one value
                // feeds both the selector and the card heading.
                val yearMonth: YearMonth = unwrapYearMonth(
                    viewModel.collectAsState(MyAttendanceState::yearMonth)
                )
                // The selector gets whether the bottom sheet is currently visible, plus an action
                // built from the scope and sheet state.
                DateSelectionCompose(yearMonth.format(), state.isVisible, ShowSheetAction(scope, state))
                // The statistics block appears only when the result carries a non-null count; with
                // null nothing takes its place.
                unwrapRecordResult(
                    viewModel.collectAsState(MyAttendanceState::result)
                ).count?.let { StatisticalClockInCompose(model = it) }

                //有 effect 感知上线滑动
                val listState = rememberLazyListState()
                // Keyed on the remembered listState, this coroutine starts once when the column
                // enters composition and is cancelled when it leaves.
                LaunchedEffect(key1 = listState) { ScrollIndexCollector(listState, viewModel)() }
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(Dimens.dp10))
                        .background(Color.White)
                        .padding(Dimens.dp10)
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    contentAlignment = Alignment.TopStart
                ) {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = yearMonth.format(),
                            style = TextStyle(
                                color = colorResource(id = R.color.text_dark),
                                fontSize = TextSizes.sp14,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center
                            )
                        )
                        HeightSpacer(Dimens.spacerHeight)

                        // Both are kept as State objects, and list is handed to the click handler
                        // and overlay as State rather than as its current value.
                        val list = viewModel.collectAsState(MyAttendanceState::list)
                        val listKeys = viewModel.collectAsState(MyAttendanceState::listKey)

                        // When listKey is empty the index bar is skipped entirely; otherwise
                        // weight(1f) lets it take the card's remaining height.
                        if (unwrapListKeys(listKeys).isNotEmpty()) indexBar(
                            modifier = Modifier.fillMaxWidth().weight(1f),
                            list = unwrapListKeys(listKeys),
                            onClick = ItemIndexChangeHandler(scope, list, listState),
                            itemOverlay = { IndexBarOverlay(listState, list, viewModel)(this) }
                        )
                    }
                }
            }
        }
        // The dialog is emitted after the outer Column, not inside it, with the current preview
        // model and an action built from the view model.
        PreviewPicturesDialog(unwrapPreview(viewModel.collectAsState(MyAttendanceState::preview)), ClearPreviewAction(viewModel))
    }

    companion object {
        /**
         * Each helper returns State.value; reading it during composition is what makes the caller
         * recompose when the slice changes.
         */
        fun unwrapYearMonth(yearMonthState: State<YearMonth>): YearMonth {
            return yearMonthState.value
        }

        fun unwrapRecordResult(resultState: State<ClockInRecordResult>): ClockInRecordResult {
            return resultState.value
        }

        fun unwrapRecordList(signal: State<List<Pair<String, List<ClockInTimeRecord>>>>): List<Pair<String, List<ClockInTimeRecord>>> {
            return signal.value
        }

        fun unwrapListKeys(keys: State<List<Pair<Boolean, String>>>): List<Pair<Boolean, String>> {
            return keys.value
        }

        fun unwrapPreview(previewState: State<PreviewPicturesModel>): PreviewPicturesModel {
            return previewState.value
        }
    }
}
