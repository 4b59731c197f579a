/*
 * Shows a list of visit records that the user can filter by keyword and by date range, refresh by
 * pulling and extend by paging, and opens a detail screen for a tapped record. Each piece of
 * screen data is read as one slice of MitVisitRecordState from a Mavericks VisitRecordViewModel,
 * and each user action is sent back to that view model, which runs its first query on ON_CREATE.
 * Picking a date range goes through a SelectDataDialog fragment that starts with the current range
 * already selected, and its callback passes the new start and end to setDateRange. Tapping a card
 * starts VisitRecordActivity, passing the record's ids as extras.
 */
package com.valtaza.agent.activity.calleLio

import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.blankj.utilcode.util.StringUtils
import com.haibin.calendarview.Calendar
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.VisitRecordActivity
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import com.valtaza.agent.modules.MitVisitRecord
import com.valtaza.agent.view.SelectDataDialog
import feereceipt.EmptyContent
import modifier.LoadingDialog
import refresh.PullRefreshLayout
import refresh.rememberRefreshState
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import appeal.ui.toolBarWithIcon
import app.callelio.ui.MitVisitRecordCard
import app.callelio.ui.MitVisitRecordState
import app.callelio.ui.VisitRecordViewModel
import app.callelio.ui.MitVisitRecordFilters
import app.callelio.ui.MitVisitRecordSingletons

/**
 * The whole UI is built in OnLauncherCompose, and the two private helpers are called only from
 * click callbacks set up there.
 */
class MitVisitRecordActivity : AbBaseComposeActivity() {

    @Composable
    override fun OnLauncherCompose() {
        // Every state slice below is read from this one view model, and every user action goes to
        // it, so the composable keeps no screen data of its own.
        val visitRecordViewModel: VisitRecordViewModel = mavericksViewModel()
        val focusManager = LocalFocusManager.current

        // SideEffect runs again after every successful composition, so the status bar icon setting
        // is put back each time the screen recomposes.
        SideEffect {
            WindowCompat.getInsetsController(window, window.decorView).apply {
                isAppearanceLightStatusBars = false // 设置状态栏图标为浅色
            }
        }
        // Load the records once the screen is created
        OnLifecycleEventChange { event ->
            if (event == Lifecycle.Event.ON_CREATE) {
                // Only ON_CREATE triggers a query, so coming back from the detail screen does not
                // reload the list.
                visitRecordViewModel.queryByRefreshLayout()
            }
        }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(ColorPalette.pageBackground())
                .navigationBarsPadding(),
            contentAlignment = Alignment.TopStart,
        ) {
            // The Box draws its children in order, so the Column that follows is painted over this
            // header image and the toolbar sits on top of it.
            Image(
                painter = painterResource(R.mipmap.img_report_header_bg),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .drawWithContent {
                        // The content is drawn first so the gradient covers the image. For a
                        // header 400 px high, rows 0 to 200 stay as they are, and rows 200 to 400
                        // go from transparent to solid page background, so the image's lower edge
                        // blends into the Box background.
                        drawContent()
                        // Fade the lower half of the header image into the page background
                        drawRect(
                            brush = Brush.verticalGradient(
                                colors = listOf(
                                    ColorPalette.pageBackground().copy(alpha = 0f),
                                    ColorPalette.pageBackground()
                                ),
                                startY = size.height / 2,
                                endY = size.height
                            )
                        )
                    },
                contentScale = ContentScale.FillWidth,
            )

            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {

                // The transparent toolbar background lets the header image show through. The back
                // icon comes from the network module's resources, and the back action only
                // finishes this activity.
                toolBarWithIcon(
                    stringResource(R.string.i_txt_company_visit_record),
                    TextStyle(
                        color = ColorPalette.toolbarTitle(), fontSize = TextSizes.title()
                    ),
                    Color.Transparent,
                    com.valtaza.network.R.mipmap.icon_back_white,
                ) {
                    finish()
                }

                // Each collectAsState with a property reference recomposes this scope only when
                // that one field changes. The keyword fills the search field, dateText is shown as
                // the hint, and dateRange sets the dialog's starting selection.
                val keyword = visitRecordViewModel.collectAsState(MitVisitRecordState::keyword)
                val timeDescription = visitRecordViewModel.collectAsState(MitVisitRecordState::dateText)
                val dateRange = visitRecordViewModel.collectAsState(MitVisitRecordState::dateRange)
                MitVisitRecordFilters(
                    query = keyword.value,
                    hint = timeDescription.value,
                    onQueryChange = { visitRecordViewModel.setKeyword(it) },
                    onClick = {
                        focusManager.clearFocus()
                        pickDateRangeInternal(
                            dateRange = dateRange.value,
                            onSelected = { startDate, endDate -> visitRecordViewModel.setDateRange(startDate, endDate) }
                        )
                    }
                )
                val refreshState = rememberRefreshState(visitRecordViewModel.createFailureStopAction())
                val pagingState = rememberRefreshState(visitRecordViewModel.createSuccessStopAction())
                // This flag is passed to PullRefreshLayout as loadMoreEnable, so the view model
                // decides when paging may be offered.
                val loadMoreEnable = visitRecordViewModel.collectAsState(MitVisitRecordState::loadMoreEnable)

                PullRefreshLayout(
                    refreshState,
                    pagingState,
                    Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    loadMoreEnable = loadMoreEnable.value,
                ) {
                    val visitRecordList = visitRecordViewModel.collectAsState(MitVisitRecordState::recordList)
                    val showNoMoreRecords = visitRecordViewModel.collectAsState(MitVisitRecordState::showEndOfList)
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(
                            start = Dimens.pagePadding(),
                            end = Dimens.pagePadding(),
                            bottom = Dimens.listBottomPadding()
                        ),
                        verticalArrangement = if (visitRecordList.value.isEmpty()) {
                            Arrangement.Center
                        } else {
                            Arrangement.spacedBy(Dimens.pagePadding())
                        },
                    ) {
                        if (visitRecordList.value.isEmpty()) {
                            item {
                                // loading is collected inside the item, so only the placeholder
                                // recomposes when it changes. An empty list shows the loading
                                // indicator while loading is true and shows EmptyContent only once
                                // it is false.
                                val loading = visitRecordViewModel.collectAsState(MitVisitRecordState::loading)
                                if (loading.value) {
                                    LoadingDialog()
                                } else {
                                    EmptyContent()
                                }
                            }
                        } else {
                            // Each tap passes its own record to openVisitRecord, which checks the
                            // ids before navigating.
                            items(visitRecordList.value) { record ->
                                MitVisitRecordCard(
                                    record = record,
                                    onClick = { openVisitRecord(record) },
                                )
                            }
                            // The end-of-list footer is added after the cards only when
                            // showEndOfList is true. Its content is a lambda shared through
                            // MitVisitRecordSingletons.
                            if (showNoMoreRecords.value) {
                                item(content = MitVisitRecordSingletons.loadEndItem)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun openVisitRecord(record: MitVisitRecord) {
        // If either id is null or not positive, the method returns without navigating. For
        // example, visit_id 12 with shop_id 0 does nothing.
        val visitId = record.visit_id?.takeIf { it > 0 } ?: return
        val shopId = record.shop_id?.takeIf { it > 0 } ?: return
        val intent = Intent(this, VisitRecordActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("step_visit_id", visitId)
        bundle.putInt("_key_sid", shopId)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Sets up the dialog's arguments (range-selection type, select mode 1, a localized cancel
     * label and the preselected days), then forwards the chosen start and end strings to
     * onSelected.
     */
    private fun pickDateRangeInternal(
        dateRange: Pair<String, String>,
        onSelected: (String, String) -> Unit,
    ) {
        val selectDataDialog = SelectDataDialog()
        val arguments = Bundle()
        arguments.putInt(
            SelectDataDialog.SHOW_TYPE_KEY,
            SelectDataDialog.RANGE_SELECT_TYPE
        )
        arguments.putInt(
            SelectDataDialog.SELECT_MODE_KEY,
            1
        )
        arguments.putString(
            SelectDataDialog.CANCEL_TEXT_KEY,
            StringUtils.getString(R.string.i_txt_default_cancel)
        )
        arguments.putSerializable(
            SelectDataDialog.CALENDAR_LIST_KEY, ArrayList(
                listOf(dateRange.first, dateRange.second).mapNotNull { dateString ->
                    val array = dateString.split("-").mapNotNull { it.toIntOrNull() }
                    if (array.size == 3) {
                        Calendar().apply {
                            year = array[0]
                            // The parsed month is stored without any offset, so the dialog
                            // receives it as the number written in the string.
                            month = array[1]
                            day = array[2]
                        }
                    } else {
                        null
                    }
                }
            )
        )
        selectDataDialog.arguments = arguments
        // The callback's third argument is ignored, and only the start and end strings are passed
        // on.
        selectDataDialog.setListCallback { start, end, _ ->
            onSelected(start, end)
        }
        // The activity's simple class name is used as the fragment tag.
        selectDataDialog.show(
            supportFragmentManager,
            MitVisitRecordActivity::class.java.simpleName
        )
    }
}
