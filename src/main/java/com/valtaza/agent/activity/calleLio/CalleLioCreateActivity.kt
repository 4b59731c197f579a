/*
 * Builds the screen for creating a team with Compose and drives it from a Mavericks
 * `TeamOptionViewModel`. The view model is refreshed when the lifecycle reports creation, and its
 * `canSubmit` state enables the save button, which calls `createTeam()`. When the `created` flag
 * turns true, the activity returns `RESULT_OK` and closes. `showDatePicker` turns a `yyyy-MM-dd`
 * string into the arguments for `SelectDataDialog` and passes the picked start date back through a
 * callback.
 */
package com.valtaza.agent.activity.calleLio

import android.app.Activity
import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.Lifecycle
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import com.valtaza.agent.view.SelectDataDialog
import modifier.*
import app.callelio.ui.CalleLioCreateState
import app.callelio.ui.TeamOptionViewModel
import app.theme.MainColors
import app.theme.MainDp
import app.theme.MainSp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import modifier.click

class CalleLioCreateActivity : AbBaseComposeActivity() {
    @Composable
    override fun OnLauncherCompose() {
        // 创建当前LifecycleOwner作用域内的ViewModel实例
        val viewModel: TeamOptionViewModel = mavericksViewModel()

        // 使用标准生命周期事件
        OnLifecycleEventChange { event ->
            if (event == Lifecycle.Event.ON_CREATE) {
                // The refresh runs only for the `ON_CREATE` event, so later resume or start events
                // passed to this handler do not reload the data.
                viewModel.refresh()
            }
        }

        // This is the view model's `created` flag, read as Compose state, so a change in it
        // recomposes this function and restarts the effect below.
        val isSuccess by viewModel.collectAsState(CalleLioCreateState::created)
        // 监听操作成功状态，自动返回
        LaunchedEffect(isSuccess) {
            // The effect restarts whenever `isSuccess` changes, but it acts only on true. The
            // result is set before `finish()` so the calling screen receives `RESULT_OK`.
            if (isSuccess) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding()
                .imePadding(),
            bottomBar = {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MainColors.whiteAlias())
                        .padding(horizontal = MainDp.dp16)
                        .padding(top = MainDp.dp25, bottom = MainDp.dp15),
                    horizontalArrangement = Arrangement.spacedBy(MainDp.dp21),
                    verticalAlignment = Alignment.Top
                ) {
                    // The close button calls `finish()` without setting a result, so the caller
                    // gets the activity's default canceled result.
                    Text(
                        text = stringResource(R.string.set_close),
                        modifier = Modifier
                            .weight(1f)
                            .clip(CircleShape)
                            .border(MainDp.lineWidth, MainColors.black(), CircleShape)
                            .click { finish() }
                            .padding(vertical = MainDp.dp13),
                        style = TextStyle(
                            color = MainColors.black(),
                            fontSize = MainSp.sp16,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center
                        )
                    )
                    // `canSubmit` controls both the dimmed background, at 0.6 alpha, and whether
                    // the click is accepted, so a disabled button never calls `createTeam()`.
                    val isEnable by viewModel.collectAsState(CalleLioCreateState::canSubmit)
                    Text(
                        text = stringResource(R.string.txt_save),
                        modifier = Modifier
                            .weight(1f)
                            .clip(CircleShape)
                            .background(if (isEnable) MainColors.primary() else MainColors.primary().copy(alpha = 0.6f))
                            .click(enabled = isEnable) { viewModel.createTeam() }
                            .padding(vertical = MainDp.dp13),
                        style = TextStyle(
                            color = MainColors.whiteAlias(),
                            fontSize = MainSp.sp16,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center
                        )
                    )
                }
            },
            backgroundColor = MainColors.pageBackground()
        ) {
            // `CalleLioCreateContent` returns a function, which is called at once with the
            // Scaffold's inner padding so the body stays clear of the bottom bar.
            CalleLioCreateContent(viewModel, this@CalleLioCreateActivity)(it)
        }
    }

    /**
     * `dateStr` must be in `yyyy-MM-dd` format. The elvis fallback to the current time covers only
     * a null result from `parse`, not text that fails to parse.
     */
    internal fun showDatePicker(dateStr: String, onDateSelected: (String) -> Unit) {
        val calendar = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA)
        val date = sdf.parse(dateStr) ?: Date()


        calendar.time = date
        // 创建最大日期对象（所选日期 + 2年）
        val maxCalendar = Calendar.getInstance().apply {
            time = calendar.time
            // The upper limit is two years after the parsed date, not after today, so a later
            // starting date moves the limit forward.
            add(Calendar.YEAR, 2)   //自己需要的最大范围
        }
        val args: Bundle = Bundle()
        args.putInt(
            SelectDataDialog.SHOW_TYPE_KEY,
            SelectDataDialog.SINGLE_SELECT_TYPE
        )
        // The view model is never consulted here, so the dialog's mode is set only by these fixed
        // argument values.
        args.putInt(SelectDataDialog.SELECT_MODE_KEY, 1)
        // 设置最大日期
        val maxDate = com.haibin.calendarview.Calendar()
        maxDate.year = maxCalendar.get(Calendar.YEAR)
        // `java.util.Calendar.MONTH` counts from zero, so March arrives as 2 and is stored as 3,
        // because the `haibin` calendar month is set one-based here.
        maxDate.month = maxCalendar.get(Calendar.MONTH) + 1
        maxDate.day = maxCalendar.get(Calendar.DAY_OF_MONTH)
        args.putSerializable("calendar_obj", maxDate)
        // 设置默认选中日期
        val defaultCalendar = com.haibin.calendarview.Calendar()
        defaultCalendar.year = calendar.get(Calendar.YEAR)
        // The same one-based month conversion is applied to the preselected date so that it
        // matches the max-date object.
        defaultCalendar.month = calendar.get(Calendar.MONTH) + 1
        defaultCalendar.day = calendar.get(Calendar.DAY_OF_MONTH)
        args.putSerializable("default_select_calendar", defaultCalendar)
        val selectDataDialog = SelectDataDialog()
        selectDataDialog.arguments = args
        // The dialog reports a range, but only its start is passed on, so a single chosen date
        // comes back through `onDateSelected`.
        selectDataDialog.setRangeCallback { start, end -> onDateSelected(start) }
        // The fragment tag is this activity's simple class name.
        selectDataDialog.show(supportFragmentManager, CalleLioCreateActivity::class.java.simpleName)
    }
}
