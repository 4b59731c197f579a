/*
 * Shows a screen of promotion records backed by a Mavericks view model. On creation it passes the
 * intent extras to the view model and runs the first query. It then draws a toolbar over a
 * background image, keyword and date filters, and a pull-to-refresh list, each reading state from
 * the view model. Keyword edits go to viewModel.search. The date filter opens a range dialog whose
 * start and end strings go to viewModel.filterByDate. Tapping a row opens a detail screen.
 */
package com.valtaza.agent.activity.someonePromoting

import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.Lifecycle
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.blankj.utilcode.util.StringUtils
import com.haibin.calendarview.Calendar
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import com.valtaza.agent.modules.SomeonePromotingRecordListItem
import com.valtaza.agent.view.SelectDataDialog
import app.promoting.ui.SomeonePromotingListRecordState
import app.promoting.ui.SalespersonPromotionViewModel
import app.promoting.ui.SomeonePromotingListRecordUi.SomeonePromotingListRecordContent
import app.promoting.ui.SomeonePromotingListRecordUi.SomeonePromotingListRecordFilters
import refresh.rememberRefreshState
import refresh.PullRefreshLayout
import app.theme.ColorPalette
import app.theme.TextSizes
import appeal.ui.toolBarWithIcon

/**
 * 代推记录列表页面
 */
class SomeonePromotingListRecordActivity : AbBaseComposeActivity() {

    @Composable
    override fun OnLauncherCompose() {
        // The state type parameter fixes the state class that every later collectAsState call
        // selects from.
        val viewModel: SalespersonPromotionViewModel =
            mavericksViewModel<SalespersonPromotionViewModel, SomeonePromotingListRecordState>()

        // Restore the launch arguments and load the first page once the screen is created
        OnLifecycleEventChange { event ->
            if (event == Lifecycle.Event.ON_CREATE) {
                viewModel.onRestoreState(intent.extras)
                viewModel.queryByRefreshLayout()
            }
        }

        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            backgroundColor = ColorPalette.bgF5,
        ) { paddingValues ->
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart,
            ) {
                // It is declared before the Column inside the Box, so the toolbar and list draw on
                // top of it. The toolbar's transparent background lets the image show through.
                Image(
                    painter = painterResource(R.mipmap.common_ic_toolbar_background),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.FillWidth,
                )
                // Only the Scaffold's bottom padding is applied, so the content starts at the very
                // top, over the image.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(bottom = paddingValues.calculateBottomPadding()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The back icon comes from the com.valtaza.network module's resources, and the
                    // click finishes this activity.
                    toolBarWithIcon(
                        stringResource(R.string.title_salesperson_promotion_record),
                        titleStyle = TextStyle(
                            color = ColorPalette.whiteAlias,
                            fontSize = TextSizes.sp18,
                            fontWeight = FontWeight.Bold,
                        ),
                        backgroundColor = Color.Transparent,
                        icon = com.valtaza.network.R.mipmap.icon_back_white,
                        onClick = ::finish,
                    )

                    // Each collectAsState selector makes this composable recompose only when the
                    // selected value changes.
                    val keyword by viewModel.collectAsState(SomeonePromotingListRecordState::keyword)
                    // The label is derived from state through getDateRangeText, so it updates
                    // whenever the date filter in state changes.
                    val timeDescription by viewModel.collectAsState { state: SomeonePromotingListRecordState -> state.getDateRangeText() }
                    // The date text is passed through the provinceName parameter, and
                    // provinceClick opens the date range dialog rather than any province picker.
                    SomeonePromotingListRecordFilters(
                        searchText = keyword,
                        provinceName = timeDescription,
                        onSearchChange = viewModel::search,
                        provinceClick = {
                            showDateRangeDialog(viewModel::filterByDate)
                        },
                    )

                    // Pull-to-refresh and load-more each get their own refresh state. The first is
                    // built from createFailureStopAction and the second from
                    // createSuccessStopAction.
                    val refreshState = rememberRefreshState(viewModel.createFailureStopAction())
                    val loadMoreState = rememberRefreshState(viewModel.createSuccessStopAction())
                    // This state flag decides whether PullRefreshLayout allows load-more.
                    val loadMoreEnable by viewModel.collectAsState(SomeonePromotingListRecordState::loadMoreEnable)
                    val recordList by viewModel.collectAsState(SomeonePromotingListRecordState::recordList)
                    // The weight gives the list all height left below the toolbar and filters.
                    PullRefreshLayout(
                        refreshState = refreshState,
                        loadMoreState = loadMoreState,
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        loadMoreEnable = loadMoreEnable,
                    ) {
                        // Row clicks pass the tapped record straight to openRecordDetail.
                        SomeonePromotingListRecordContent(
                            list = recordList,
                            click = { record ->
                                openRecordDetail(record)
                            },
                        )
                    }
                }
            }
        }
    }

    /**
     * Builds an explicit intent for SomeonePromotingRecordActivity, passing the record's ids under
     * string keys that the detail screen must read back.
     */
    private fun openRecordDetail(record: SomeonePromotingRecordListItem) {
        // A null or non-positive exec_id returns without navigating. For example, exec_id 0 opens
        // nothing.
        val execId = record.exec_id?.takeIf { it > 0 } ?: return
        val intent = Intent(this, SomeonePromotingRecordActivity::class.java)
        intent.putExtra(
            "someone_promoting_record_exec_id",
            execId
        )
        // The shop id extra is added only when shop_id is non-null, and it is stored as an Int
        // through toInt.
        record.shop_id?.let { shopId ->
            intent.putExtra(
                "someone_promoting_record_shop_id",
                shopId.toInt()
            )
        }
        startActivity(intent)
    }

    /**
     * Configures a SelectDataDialog through its arguments bundle. The bundle holds the range type,
     * a select mode, a clear label, an upper date bound and today's date as the preselection. The
     * dialog's start and end strings are forwarded to onSelected.
     */
    private fun showDateRangeDialog(onSelected: (startDate: String, endDate: String) -> Unit) {
        val dialog = SelectDataDialog()
        val bundle = Bundle()
        bundle.putInt(SelectDataDialog.SHOW_TYPE_KEY, SelectDataDialog.RANGE_SELECT_TYPE)
        bundle.putInt(SelectDataDialog.SELECT_MODE_KEY, 1)
        // The dialog's cancel button shows the str_clear text.
        bundle.putString(SelectDataDialog.CANCEL_TEXT_KEY, StringUtils.getString(R.string.str_clear))

        // Month here is 1-based, so this bound is 31 December 2099. It is passed under the
        // "calendar_obj" key.
        val maxDate = Calendar().apply {
            year = 2099
            month = 12
            day = 31
        }
        bundle.putSerializable("calendar_obj", maxDate)

        val preselectedCalendar = java.util.Calendar.getInstance()
        val selectedCalendar = Calendar().apply {
            year = preselectedCalendar.get(java.util.Calendar.YEAR)
            // java.util.Calendar months are zero-based, so one is added. For example, March gives
            // 2 + 1 = 3, matching the 1-based month above.
            month = preselectedCalendar.get(java.util.Calendar.MONTH) + 1
            day = preselectedCalendar.get(java.util.Calendar.DAY_OF_MONTH)
        }

        // Today's date is the single entry in the calendar list passed to the dialog.
        bundle.putSerializable(
            SelectDataDialog.CALENDAR_LIST_KEY,
            arrayListOf(selectedCalendar)
        )
        dialog.arguments = bundle
        // The callback's third argument is ignored, and only the start and end date strings are
        // forwarded.
        dialog.setListCallback { startDate, endDate, _ ->
            onSelected(startDate, endDate)
        }
        // The dialog is shown through the activity's fragment manager, tagged with this class's
        // simple name.
        dialog.show(supportFragmentManager, SomeonePromotingListRecordActivity::class.java.simpleName)
    }
}
