/*
 * Shows a list of promotion records in Compose, with all data held by a Mavericks
 * PromotionViewModel. The screen loads records on ON_CREATE, reloads them when the create screen
 * returns RESULT_OK, and calls recordLoadTime once a second while the activity is resumed. The
 * toolbar shows a create action only when canCreate is true. The filter bar sends keyword edits to
 * searchDebounced and opens a date range dialog whose chosen dates go to filterByDate. The list
 * sits inside a pull-refresh layout and shows either an empty view or one card per record, each
 * with a cancel callback.
 */
package com.valtaza.agent.activity.someonePromoting

import com.airbnb.mvrx.compose.mavericksViewModel
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.TextStyle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import appeal.ui.toolBarWithIcon
import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.FragmentViewModelContext
import com.airbnb.mvrx.MavericksViewModelProvider
import com.airbnb.mvrx.ViewModelContext
import com.airbnb.mvrx.compose.collectAsState
import com.blankj.utilcode.util.StringUtils
import com.haibin.calendarview.Calendar
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import com.valtaza.agent.view.SelectDataDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import modifier.click
import app.promoting.ui.PromotingListState
import app.promoting.ui.PromotionViewModel
import promoting.promotingEmptyView
import app.promoting.ui.promotingRecordCardEntry
import app.promoting.ui.promotingManagerFiltersEntry
import refresh.PullRefreshLayout
import refresh.rememberRefreshState
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes

class SomeonePromotingActivity : AbBaseComposeActivity() {

    @Composable
    override fun OnLauncherCompose() {
        val activity = LocalContext.current as ComponentActivity
        // The state is read through collectAsState with property references, so each value below
        // comes from the same PromotingListState.
        val viewModel: PromotionViewModel = mavericksViewModel<PromotionViewModel, PromotingListState>()

        // Ticks the view model once a second while the screen is resumed
        LaunchedEffect(viewModel) {
            // repeatOnLifecycle starts the block each time the activity reaches RESUMED and
            // cancels it when it drops below that. Pausing therefore stops the ticks, and resuming
            // starts a new loop. If the activity stays resumed for five seconds, recordLoadTime is
            // called about five times.
            this@SomeonePromotingActivity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // isActive turns false once repeatOnLifecycle cancels the block. delay also ends
                // the loop on cancellation.
                while (isActive) {
                    viewModel.recordLoadTime()
                    delay(1000)
                }
            }
        }

        // Only a RESULT_OK return reloads the list, so backing out of the create screen leaves the
        // current records and filters as they are.
        val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                viewModel.queryByRefreshLayout()
            }
        }

        OnLifecycleEventChange { event ->
            when (event) {
                // The first load happens only on ON_CREATE. Every other event falls to the empty
                // else branch, so coming back from the background does not fetch again.
                Lifecycle.Event.ON_CREATE -> {
                    viewModel.queryByRefreshLayout()
                }
                else -> {}
            }
        }

        // The background image is emitted before the column, so the toolbar, filters and list are
        // drawn over it.
        Scaffold(modifier = Modifier.fillMaxSize().navigationBarsPadding()) { innerPadding ->
            Image(
                modifier = Modifier.fillMaxWidth(),
                painter = painterResource(R.mipmap.icon_someone_bg),
                contentDescription = null,
                contentScale = ContentScale.FillWidth,
            )
            // Only the bottom inset is applied, so the transparent toolbar sits over the top of
            // the background image.
            Column(
                modifier = Modifier.fillMaxSize().padding(bottom = innerPadding.calculateBottomPadding()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // toolbar
                toolBarWithIcon(
                    title = stringResource(R.string.someone_promoting_title),
                    titleStyle = TextStyle(
                        color = ColorPalette.whiteAlias,
                        fontSize = TextSizes.sp18,
                        fontWeight = FontWeight.Bold,
                    ),
                    backgroundColor = Color.Transparent,
                    icon = com.valtaza.network.R.mipmap.icon_back_white,
                    actions = {
                        val canCreate by viewModel.collectAsState(PromotingListState::canCreate)
                        if (canCreate) {
                            // This text is the only create entry point, and it exists only while
                            // canCreate is true.
                            Text(
                                text = stringResource(R.string.someone_promoting_create),
                                modifier = Modifier
                                    .clip(CircleShape)
                                    .click {
                                        // Launching through the launcher means a successful create
                                        // reaches the RESULT_OK reload above.
                                        launcher.launch(Intent(this@SomeonePromotingActivity, SomeonePromotingCreateActivity::class.java))
                                    }
                                    .semantics {
                                        // The text is clickable through a custom modifier, so it
                                        // is marked as a button for accessibility services.
                                        role = Role.Button
                                    }
                                    .padding(horizontal = Dimens.dp8, vertical = Dimens.dp6),
                                style = TextStyle(color = ColorPalette.whiteAlias, fontSize = TextSizes.sp14),
                            )
                        }
                    },
                    onClick = { finish() },
                )

                // 筛选器
                val keyword by viewModel.collectAsState(PromotingListState::keyword)
                // The date hint from state is shown as the filter's hint text, next to the current
                // keyword.
                val timeDescription by viewModel.collectAsState(PromotingListState::dateHint)
                // Choosing a date range passes the dialog's start and end strings unchanged to
                // filterByDate.
                promotingManagerFiltersEntry(
                    value = keyword,
                    hint = timeDescription,
                    onValueChange = viewModel::searchDebounced,
                    onSelect = {
                        showDateRangeDialog(viewModel::filterByDate)
                    },
                )

                // list
                val refreshState = rememberRefreshState(viewModel.createFailureStopAction())
                val loadMoreState = rememberRefreshState(viewModel.createSuccessStopAction())
                // While loadMoreEnable is false, the layout does not offer the load-more gesture.
                val loadMoreEnable by viewModel.collectAsState(PromotingListState::loadMoreEnable)
                PullRefreshLayout(
                    refreshState = refreshState,
                    loadMoreState = loadMoreState,
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    loadMoreEnable = loadMoreEnable,
                ) {
                    // These values are collected inside the refresh content, so record and cancel
                    // changes are read where the list is built.
                    val records by viewModel.collectAsState(PromotingListState::records)
                    val cancelEnabled by viewModel.collectAsState(PromotingListState::notCanceling)
                    val cancelableTeamIds by viewModel.collectAsState(PromotingListState::cancelableIds)
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(
                            start = Dimens.listSidePadding,
                            end = Dimens.listSidePadding,
                            bottom = Dimens.listBottomPadding,
                        ),
                        verticalArrangement = if (records.isEmpty()) {
                            // With no records, the single empty view is centred vertically in the
                            // list area.
                            Arrangement.Center
                        } else {
                            Arrangement.spacedBy(Dimens.listItemSpacing)
                        },
                    ) {
                        if (records.isEmpty()) {
                            item { promotingEmptyView() }
                        } else {
                            // Each card is told whether its id is in cancelableIds and whether a
                            // cancel is currently allowed through notCanceling. Tapping cancel
                            // sends that record's id to cancelPromotion.
                            items(records) { promoting ->
                                promotingRecordCardEntry(promoting, cancelableTeamIds.contains(promoting.id), cancelEnabled) {
                                    viewModel.cancelPromotion(promoting.id)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Configures SelectDataDialog entirely through its arguments bundle, registers the callback,
     * then shows the dialog.
     */
    private fun showDateRangeDialog(onSelected: (startDate: String, endDate: String) -> Unit) {
        val dialog = SelectDataDialog().apply {
            arguments = Bundle().apply {
                putInt(SelectDataDialog.SHOW_TYPE_KEY, SelectDataDialog.RANGE_SELECT_TYPE)
                putInt(SelectDataDialog.SELECT_MODE_KEY, 1)
                putString(SelectDataDialog.CANCEL_TEXT_KEY, StringUtils.getString(R.string.cancel))
                // A calendar set to 2099-12-31 is stored under the literal key "calendar_obj"
                // rather than one of SelectDataDialog's key constants.
                val startDateCalendar = Calendar().apply {
                    year = 2099
                    month = 12
                    day = 31
                }
                putSerializable("calendar_obj", startDateCalendar)
                val currentCalendar: java.util.Calendar = java.util.Calendar.getInstance()
                val currentDateCalendar = Calendar().apply {
                    year = currentCalendar.get(java.util.Calendar.YEAR)
                    // java.util.Calendar months run from zero, so adding 1 gives the 1 to 12 form
                    // used here. In March, get(MONTH) returns 2 and this stores 3.
                    month = currentCalendar.get(java.util.Calendar.MONTH) + 1
                    day = currentCalendar.get(java.util.Calendar.DAY_OF_MONTH)
                }
                // The list passed here holds exactly one calendar: today's date.
                putSerializable(SelectDataDialog.CALENDAR_LIST_KEY, arrayListOf(currentDateCalendar))
            }
            // Only the start and end dates are forwarded; the callback's third argument is
            // discarded.
            setListCallback { startDate, endDate, _ ->
                onSelected(startDate, endDate)
            }
        }
        // The dialog is tagged with this activity's simple class name, "SomeonePromotingActivity",
        // in the activity's fragment manager.
        dialog.show(supportFragmentManager, SomeonePromotingActivity::class.java.simpleName)
    }
}
