/*
 * Builds a Compose screen that lists teams, with a keyword search, a date-range filter,
 * pull-to-refresh, load-more and an action that opens a creation screen. All state lives in one
 * Mavericks TeamViewModel. The UI reads single CalleLioListState properties through collectAsState
 * and sends user input back through view model methods. Data loads on ON_CREATE, and loads again
 * when the creation screen returns RESULT_OK. While the activity is resumed, a loop calls
 * updateTimestamp about once a second. The date filter opens SelectDataDialog and passes the two
 * chosen strings to filterByDate.
 */
package com.valtaza.agent.activity.calleLio

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.blankj.utilcode.util.StringUtils
import com.haibin.calendarview.Calendar
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import com.valtaza.agent.view.SelectDataDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import app.callelio.ui.CalleLioListState
import app.callelio.ui.TeamViewModel
import app.callelio.ui.calleLioFilterBar
import app.callelio.ui.calleLioListContent
import modifier.clickNoEffect
import modifier.paddingBottom
import refresh.PullRefreshLayout
import refresh.RefreshState
import refresh.rememberRefreshState
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import appeal.ui.toolBarWithIcon

/**
 * 团队列表页面
 */
class CalleLioListActivity : AbBaseComposeActivity() {

    /**
     * 主要内容
     */
    @Composable
    override fun OnLauncherCompose() {

        // Every collectAsState call below reads from this one instance, so the toolbar, filter bar
        // and list all share the same state.
        val viewModel = mavericksViewModel<TeamViewModel, CalleLioListState>()

        //刷新界面
        LaunchedEffect(viewModel) {
            // repeatOnLifecycle starts the block each time the lifecycle reaches RESUMED and
            // cancels it when the lifecycle drops below that, so the ticker stops while paused and
            // restarts on resume.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                while (isActive) {
                    // The call comes before the delay, so the first update runs as soon as the
                    // screen resumes. Later updates follow about 1000 ms apart.
                    viewModel.updateTimestamp()
                    delay(1000)
                }
            }
        }

        // Only RESULT_OK triggers a reload. Any other result code, such as a back press out of the
        // creation screen, leaves the current list as it is.
        val result = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                viewModel.queryByRefreshLayout()
            }
        }

        // Reloads only on ON_CREATE, not on later resumes. Returning from the creation screen is
        // handled by the launcher above instead.
        OnLifecycleEventChange { event ->
            if (event == Lifecycle.Event.ON_CREATE) {
                viewModel.queryByRefreshLayout()
            }
        }

        Scaffold(modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding()) { paddingInner ->

            Image(
                painter = painterResource(id = R.mipmap.bg_kqgl),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth
            )

            // Only the Scaffold's bottom inset is applied to the column. No top padding is added.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .paddingBottom(paddingInner.calculateBottomPadding()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The toolbar title comes from state, not from a fixed string resource.
                val title = viewModel.collectAsState(CalleLioListState::title).value
                toolBarWithIcon(title = title,
                    titleStyle = TextStyle(
                        color = colorResource(id = R.color.colorAccent),
                        fontSize = TextSizes.title,
                        fontWeight = FontWeight.Bold
                    ),
                    backgroundColor = Color.Transparent,
                    icon = com.valtaza.network.R.mipmap.icon_back_white,
                    actions = {
                        val isRecord = viewModel.collectAsState(CalleLioListState::showRecords).value
                        if(!isRecord){
                            // The add action is shown only while showRecords is false.
                            Text(
                                text = stringResource(id = R.string.add),
                                modifier = Modifier
                                    .clip(CircleShape)
                                    .clickNoEffect {
                                        // Launching through the registered launcher sends the
                                        // creation screen's result back into the callback above.
                                        result.launch(
                                            Intent(
                                                this@CalleLioListActivity, CalleLioCreateActivity::class.java
                                            )
                                        )
                                    }
                                    .semantics {
                                        // Marks the clickable text as a button for accessibility
                                        // services.
                                        role = Role.Button
                                    }
                                    .padding(horizontal = Dimens.actionPaddingHorizontal, vertical = Dimens.actionPaddingVertical),
                                style = TextStyle(
                                    color = ColorPalette.whiteAlias,
                                    fontSize = TextSizes.sp14
                                )
                            )
                        }
                    }
                ) {
                    // The trailing lambda handles the back icon and simply closes this activity.
                    finish()
                }

                val keyword = viewModel.collectAsState(CalleLioListState::keyword).value
                val timeDes = viewModel.collectAsState(CalleLioListState::subtitle).value

                // Every keyword change calls search directly. Tapping the team area opens the
                // date-range dialog, and the chosen range goes to filterByDate.
                calleLioFilterBar(
                    applicantKeyword = keyword,
                    teamTitle = timeDes,
                    onApplicantChange = { keyword -> viewModel.search(keyword) },
                    onTeamClick = { showDateRangePicker { start, end -> viewModel.filterByDate(start, end) } }
                )

                // The refresh state is built from createFailureStopAction and the load-more state
                // from createSuccessStopAction. Keep this pairing when changing either one.
                val refreshState: RefreshState = rememberRefreshState(viewModel.createFailureStopAction())

                val loadMoreState: RefreshState = rememberRefreshState(viewModel.createSuccessStopAction())

                // When loadMoreEnable is false, PullRefreshLayout receives false, so loading more
                // is turned off.
                val loadMoreEnable = viewModel.collectAsState(CalleLioListState::loadMoreEnable).value

                // weight(1f) gives the list all the height left below the toolbar and filter bar.
                PullRefreshLayout(
                    refreshState = refreshState,
                    loadMoreState = loadMoreState,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    loadMoreEnable = loadMoreEnable
                ) {
                    val teams = viewModel.collectAsState(CalleLioListState::list).value
                    val cancelEnabled = viewModel.collectAsState(CalleLioListState::notCanceling).value
                    val cancelableTeamIds = viewModel.collectAsState(CalleLioListState::teamIds).value
                    // The list gets the cancelable ids and the notCanceling flag as separate
                    // values, and each cancel request goes to cancelTeam with the chosen item.
                    calleLioListContent(
                        teams = teams,
                        cancelableIds = cancelableTeamIds,
                        cancelEnabled = cancelEnabled,
                        onCancel = { viewModel.cancelTeam(it) }
                    )
                }
            }
        }
    }

    /**
     * Configures SelectDataDialog through its arguments bundle for range selection, then hands the
     * start and end strings it reports to onSelected.
     */
    private fun showDateRangePicker(onSelected: (String, String) -> Unit) {
        val dialog = SelectDataDialog()
        val bundle = Bundle().apply {
            putInt(SelectDataDialog.SHOW_TYPE_KEY, SelectDataDialog.RANGE_SELECT_TYPE)
            putInt(SelectDataDialog.SELECT_MODE_KEY, 1)
            putString(SelectDataDialog.CANCEL_TEXT_KEY, StringUtils.getString(R.string.rightnow_use_text))

            // This Calendar takes a month value of 12, so its months count from 1.
            val maxDate = Calendar()
            maxDate.year = 2099
            maxDate.month = 12
            maxDate.day = 31
            // The fixed year 2099, month 12, day 31 is stored under the literal key calendar_obj.
            putSerializable("calendar_obj", maxDate)

            // Reads the current date to fill the single-entry calendar list below.
            val calendar = java.util.Calendar.getInstance()
            putSerializable(
                SelectDataDialog.CALENDAR_LIST_KEY, arrayListOf<Calendar>(
                    Calendar().apply {
                        year = calendar[java.util.Calendar.YEAR]
                        // java.util.Calendar.MONTH counts from 0, so 1 is added to match the
                        // 1-based Calendar above. In March, MONTH returns 2, which is stored as 3.
                        month = calendar[java.util.Calendar.MONTH] + 1
                        day = calendar[java.util.Calendar.DAY_OF_MONTH]
                    }
                )
            )
        }
        dialog.arguments = bundle
        // The third callback argument is ignored. Only the start and end strings are forwarded.
        dialog.setListCallback { startDate, endDate, _ ->
            onSelected(startDate, endDate)
        }
        // The class's simple name is used as the fragment tag.
        dialog.show(supportFragmentManager, CalleLioListActivity::class.java.simpleName)
    }
}
