/*
 * Renders the entry-time row as a full-width, rounded, bordered select field showing the chosen
 * start date. Picking a date only calls the view model; the shown text changes once the startDate
 * state does.
 */
package com.valtaza.agent.activity.calleLio

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import com.valtaza.agent.R
import modifier.clickNoEffect
import app.callelio.ui.TeamOptionViewModel
import callelio.showSelectField
import callelio.todayText
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme

/**
 * The picker always opens at today, whatever start date is already chosen. The picked date goes
 * straight to setStartDate.
 */
internal class StartDateField(
    private val startDate: State<String>,
    private val activity: CalleLioCreateActivity,
    private val viewModel: TeamOptionViewModel
) : @Composable() () -> Unit {
    /**
     * Reading startDate.value here makes the field recompose whenever the start date state
     * changes.
     */
    @Composable
    override fun invoke() {
        // Modifiers apply outside-in: border comes before padding, so the dp10 horizontal and dp12
        // vertical padding sits inside the border line rather than around it.
        showSelectField(
            value = startDate.value,
            label = stringResource(id = R.string.select_entry_time),
            modifier = Modifier
                .fillMaxWidth()
                .clip(ShapeTheme.shape10)
                .clickNoEffect { activity.showDatePicker(todayText) { viewModel.setStartDate(it) } }
                .border(
                    width = Dimens.instance.dp0_5,
                    color = ColorPalette.instance.argb4292203989,
                    shape = ShapeTheme.shape10
                )
                .padding(horizontal = Dimens.instance.dp10, vertical = Dimens.instance.dp12),
        )

    }

}
