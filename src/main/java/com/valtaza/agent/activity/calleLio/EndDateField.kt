/*
 * Renders the end-date row as a full-width, rounded, bordered select field under the space_time
 * label. A tap asks CalleLioCreateActivity for a date picker and sends the chosen date to the view
 * model's setEndDate. The field never writes its own state, so new text appears only once endDate
 * changes.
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
 * Both dates arrive as Compose State, so reading endDate.value in invoke makes this field
 * recompose whenever the end date changes.
 */
internal class EndDateField(
    private val endDate: State<String>,
    private val activity: CalleLioCreateActivity,
    private val viewModel: TeamOptionViewModel,
    private val startDate: State<String>
) : @Composable() () -> Unit {
    @Composable
    override fun invoke() {
        //日期选择框
        showSelectField(
            value = endDate.value,
            modifier = Modifier
                .fillMaxWidth()
                .clip(ShapeTheme.shape10)
                .clickNoEffect {
                    // The picker opens at the start date, or today when none is set
                    val startDateText = startDate.value
                    // startDate is read inside the click lambda, so the picker starts from the
                    // start date current at tap time, not at the last recomposition.
                    activity.showDatePicker(startDateText.ifEmpty { todayText }) { date ->
                        viewModel.setEndDate(date)
                    }
                }
                .border(
                    width = Dimens.instance.dp0_5,
                    color = ColorPalette.instance.argb4292203989,
                    shape = ShapeTheme.shape10
                )
                .padding(horizontal = Dimens.instance.dp10, vertical = Dimens.instance.dp12),
            label = stringResource(id = R.string.space_time)
        )
    }
}
