/*
 * Shows an attendance screen built with Jetpack Compose: a main content area and a modal bottom
 * sheet that holds a year-month wheel picker. onCreate turns off window decor fitting and installs
 * layoutCompose as the content. layoutCompose fixes the theme, then creates one sheet state, one
 * coroutine scope and one Mavericks view model. It hands all three to both AttendanceLayoutContent
 * and ModalSheetContent, so the main area and the sheet work on the same state.
 * BottomSelectTimeCompose keeps a local year-month that its two wheels edit, and reports it only
 * when the user taps confirm.
 */
package com.valtaza.agent.activity.attendance

import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import app.attendance.MyAttendanceViewModel
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.R
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import com.valtaza.agent.modules.SelectTimeModel
import com.valtaza.agent.modules.YearMonth
import com.valtaza.base.BaseActivity
import modifier.click
import modifier.paddingHorizontal
import modifier.paddingTop
import picker.PickerDefaults
import picker.WheelPicker
import app.theme.ColorPalette
import app.theme.Dimens.dp0
import app.theme.Dimens.dp150
import app.theme.Dimens.dp18
import app.theme.Dimens.dp20
import app.theme.Dimens.dp5
import app.theme.Dimens.dp8
import app.theme.Dimens.SheetCornerRadius
import app.theme.MainTheme
import app.theme.TextSizes.sp14

class MyAttendanceActivity : BaseActivity() {
    /**
     * ModalBottomSheetLayout and rememberModalBottomSheetState are experimental Material APIs, so
     * this opt-in is needed for the function to compile.
     */
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun layoutCompose() {
        // Only the dark mode at first composition is kept
        val systemDark = isSystemInDarkTheme()
        val isSystemDark: Boolean by remember { mutableStateOf(systemDark) }

        MainTheme(darkTheme = isSystemDark) {
            // The sheet starts hidden. The same state object goes to both the content and the
            // sheet, so either side can open or close it through the shared scope.
            val sheetState = rememberModalBottomSheetState(
                initialValue = ModalBottomSheetValue.Hidden
            )
            // Sheet show and hide are suspend calls, so they need this scope. It is tied to this
            // composition, and any animation still running on it is cancelled when layoutCompose
            // leaves composition.
            val scope = rememberCoroutineScope();
            // mavericksViewModel returns the same instance on every recomposition, so the content,
            // the sheet and the lifecycle handler all share one state holder.
            val attendanceViewModel: MyAttendanceViewModel = mavericksViewModel()
                // ON_CREATE loads the records and sets up the year-month picker; all other
                // lifecycle events are only logged.
                OnLifecycleEventChange { event ->
                        Log.e("AttendanceViewModel", "Lifecycle event: $event")
                    when(event) {
                        // LifecycleEventHandler(attendanceViewModel) builds a handler, and the
                        // event is then passed to it. No other event reaches that handler.
                        Lifecycle.Event.ON_CREATE -> LifecycleEventHandler(attendanceViewModel)(event)
                            else -> {

                            }
                    }
                }
                // ModalSheetContent is given `this`, which is the ColumnScope that sheetContent
                // receives, so the sheet body lays out as children of that column.
                ModalBottomSheetLayout(
                    sheetState = sheetState,
                    sheetShape = RoundedCornerShape(topStart = SheetCornerRadius, topEnd = SheetCornerRadius),
                    sheetElevation = dp0,
                    sheetBackgroundColor = colorResource(id = R.color.color_f8f8f8),
                    content = {
                        AttendanceLayoutContent(attendanceViewModel,
                            this@MyAttendanceActivity,sheetState,
                            scope)()
                    },
                    sheetContent = {
                        ModalSheetContent(attendanceViewModel, this@MyAttendanceActivity, scope, sheetState)(this)
                    })


        }
    }

    /**
     * Draws a header row with cancel and confirm, and below it a row with a year wheel and a month
     * wheel, each half the screen width. onSlide is raised only by the year wheel. onConfirm
     * receives the year-month as the wheels last set it.
     */
    @Composable
    fun BottomSelectTimeCompose(
        model: SelectTimeModel,
        onSlide: (index: Int) -> Unit,
        onCancel: () -> Unit,
        onConfirm: (yearMonth: YearMonth) -> Unit
    ) {
        val defYearMonth = model.defYearMonth()
        // remember has no key, so only the first defYearMonth is kept. A later change to the
        // model's default does not reset a selection the user has already started.
        var yearMonth: YearMonth by remember { mutableStateOf(defYearMonth) }
        Column(modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            Row(modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .paddingTop(dp18)
                .paddingHorizontal(dp20),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top) {
                Text(
                    text = stringResource(id = R.string.string_cancel),
                    modifier = Modifier
                        .clip(RoundedCornerShape(dp8))
                        .click {
                            // Cancel passes no value, so the caller never receives the pending
                            // wheel selection.
                            onCancel.invoke()
                        }
                        .padding(dp5),
                    style = TextStyle(
                        color = colorResource(id = R.color.c_507DAF),
                        fontSize = sp14
                    )
                )
                Text(
                    text = stringResource(id = R.string.date_selector_confirm),
                    modifier = Modifier
                        .clip(RoundedCornerShape(dp8))
                        .click {
                            // Hands over the locally held value, which combines the last year
                            // scroll and the last month scroll. If neither wheel moved, it is
                            // defYearMonth.
                            onConfirm.invoke(yearMonth)
                        }
                        .padding(dp5),
                    style = TextStyle(
                        color = ColorPalette.color_main,
                        fontSize = sp14
                    )
                )
            }
            Row(modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top) {
                // Integer division happens before the value is converted to dp. For example, a
                // screenWidthDp of 411 gives 205.dp per wheel, so the two wheels fill 410 dp of
                // the row.
                val width: Dp = (LocalConfiguration.current.screenWidthDp / 2).dp
                // The wheel reports a list index. model.getYear maps that index back to a year,
                // and copy keeps the current month unchanged.
                WheelPicker(
                    startIndex = model.startYear,
                    size = DpSize(width, dp150),
                    count = 5,
                    dataList = model.yearList.map { it.join() },
                    textStyle = TextStyle(
                        color = colorResource(id =R.color.c_babac1),
                        fontSize = sp14,
                        fontWeight = FontWeight.Bold,
                    ),
                    colors = PickerDefaults.colors(
                        indicatorShape = RoundedCornerShape(dp0),
                        backgroundColor = Color.White,
                        gradientColor = null
                    ),
                    onValueChange = {
                        yearMonth = yearMonth.copy(year = model.getYear(it))
                        onSlide.invoke(it)
                    })
                // The month wheel changes only the month field and does not call onSlide, so the
                // caller is told only about year scrolls.
                WheelPicker(
                    startIndex = model.startMonth,
                    size = DpSize(width, dp150),
                    count = 5,
                    dataList = model.monthList.map { it.join() },
                    textStyle = TextStyle(
                        color = colorResource(id =R.color.c_babac1),
                        fontSize = sp14,
                        fontWeight = FontWeight.Bold,
                    ),
                    colors = PickerDefaults.colors(
                        indicatorShape = RoundedCornerShape(dp0),
                        backgroundColor = Color.White,
                        gradientColor = null
                    ),
                    onValueChange = {
                        yearMonth = yearMonth.copy(month = model.getMonth(it))
                    })
            }
        }
    }

    /**
     * These helpers touch only the MutableState passed in and no activity instance, so any code
     * that holds the time sheet's state can use them.
     */
    companion object {
        /** Reads the year-month that the time sheet's wheels hold. */
        fun getYearMonthState(state: MutableState<YearMonth>): YearMonth = state.value

        /** Writes the year-month that the time sheet's wheels hold. */
        fun setYearMonthState(state: MutableState<YearMonth>, yearMonth: YearMonth) {
            state.value = yearMonth
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With decor fitting off, content draws behind the system bars. The sheet's
        // navigationBarsPadding keeps the cancel and confirm row above the navigation bar.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            // All UI comes from this single composable. The theme choice, sheet state and view
            // model are created inside it, not in the activity.
            layoutCompose()
        }
    }
}
