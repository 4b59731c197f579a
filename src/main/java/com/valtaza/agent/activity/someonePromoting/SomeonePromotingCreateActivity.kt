/*
 * Hosts a Compose screen for creating a promotion, backed by a Mavericks view model. When the
 * lifecycle reports ON_CREATE, the screen asks the view model to reload its options. It watches
 * the state's created flag and, once that flag is true, finishes with RESULT_OK. The screen gives
 * the activity itself to the bottom bar and the content composables. openDateTimePicker opens an
 * hour-precision wheel picker and passes the chosen time, as a formatted string, to a callback.
 */
package com.valtaza.agent.activity.someonePromoting

import com.airbnb.mvrx.compose.mavericksViewModel
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import app.promoting.ui.SomeonePromotingCreateState
import app.promoting.ui.SomeonePromotingViewModel
import com.bigkoo.pickerview.builder.TimePickerBuilder
import theme.AgentThemeDecor
import com.airbnb.mvrx.compose.collectAsState

class SomeonePromotingCreateActivity : AbBaseComposeActivity() {

    @Composable
    override fun OnLauncherCompose() {
        val viewModel: SomeonePromotingViewModel = mavericksViewModel<SomeonePromotingViewModel, SomeonePromotingCreateState>()
        // The options reload only on the ON_CREATE lifecycle event.
        OnLifecycleEventChange { event ->
            if (event == Lifecycle.Event.ON_CREATE) {
                viewModel.reloadOptions()
            }
        }
        val isCreated by viewModel.collectAsState(SomeonePromotingCreateState::created)
        // Keyed on the flag, so the effect runs again each time it changes. A false value leaves
        // the screen open.
        LaunchedEffect(isCreated) {
            if (isCreated) {
                setResult(RESULT_OK)
                finish()
            }
        }

        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding()
                .imePadding(),
            bottomBar = { LauncherRowContent(this, viewModel)() },
            backgroundColor = AgentThemeDecor.Color10,
            content = { CreateContentComposable(viewModel, this) },
        )
    }

    /**
     * The minDate, selectedDate and startDate strings must use the yyyy-MM-dd HH:mm:ss pattern,
     * the same pattern used to format the result.
     */
    internal fun openDateTimePicker(
        title: String,
        minDate: String,
        selectedDate: String,
        startDate: String = "",
        callback: (String) -> Unit
    ) {
        val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        val minDateTime = Calendar.getInstance()
        minDateTime.time = inputFormat.parse(minDate) ?: Date()
        val selectedDateTime = Calendar.getInstance()
        // An earlier selection wins. Without one, the picker starts an hour after startDate.
        // Without either, it starts at the current time.
        if (selectedDate.isNotEmpty()) {
            selectedDateTime.time = inputFormat.parse(selectedDate) ?: minDateTime.time
        } else if (startDate.isNotEmpty()) {
            // 未选过时间时，默认选中开始时间后一小时
            selectedDateTime.time = inputFormat.parse(startDate) ?: minDateTime.time
            selectedDateTime.add(Calendar.HOUR_OF_DAY, 1)
        }
        // The picker shows only year to hour, so minutes, seconds and milliseconds are cleared.
        // For example, a startDate at 14:25 plus one hour gives 15:25, which becomes 15:00.
        selectedDateTime.set(Calendar.MINUTE, 0)
        selectedDateTime.set(Calendar.SECOND, 0)
        selectedDateTime.set(Calendar.MILLISECOND, 0)
        // 可选的最晚时间，不早于默认选中时间
        val maxDateTime = Calendar.getInstance()
        maxDateTime.clear()
        // This is a fixed upper bound for the picker. It is raised to the initial selection when
        // that falls later, so the start date never lies outside the range.
        maxDateTime.set(2055, Calendar.DECEMBER, 31, 23, 0)
        if (maxDateTime.before(selectedDateTime)) {
            maxDateTime.time = selectedDateTime.time
        }
        TimePickerBuilder(this) { date, _ ->
            val result = inputFormat.format(date)
            // The fixed-width format makes text order match time order. Because minutes are always
            // 00, a minDate of 10:30 rejects a pick of 10:00 on that day even though the wheel
            // allows that hour.
            if (result < minDate) {
                ToastUtils.showShort(getString(R.string.picker_time_too_early, title, minDate))
                return@TimePickerBuilder
            }
            // The callback runs only for times not earlier than minDate.
            callback.invoke(result)
        }
            .setType(booleanArrayOf(true, true, true, true, false, false))
            .setTitleText(title)
            .setCancelText(getString(R.string.cancel))
            .setSubmitText(getString(R.string.confirm))
            .setCancelColor(AgentThemeDecor.Color01.toArgb())
            .setSubmitColor(AgentThemeDecor.Color05.toArgb())
            .setContentTextSize(18)
            .setOutSideCancelable(true)
            .isCyclic(false)
            .setDate(selectedDateTime)
            .setRangDate(minDateTime, maxDateTime)
            .setLabel("年", "月", "日", "时", "", "")
            .isCenterLabel(true)
            .build()
            .show()
    }
}
