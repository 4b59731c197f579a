/*
 * Renders the end-date selector of the promotion form and sends the chosen value back to the view
 * model. EndDateField draws a select field with the current end date. On tap it opens the
 * activity's date-time picker, whose lower bound is the start date or today, whichever is later.
 * The picker then calls EndDateChangeRef, which hands the picked string to viewModel.setEndDate,
 * and the new value comes back to the field through the endDate state.
 */
package com.valtaza.agent.activity.someonePromoting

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
import app.promoting.ui.SomeonePromotingViewModel
import app.promoting.ui.selectField
import app.promoting.ui.todayMidnight
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme

internal class EndDateField(
    private val endDate: State<String>,
    private val activity: SomeonePromotingCreateActivity,
    private val viewModel: SomeonePromotingViewModel,
    private val startDate: State<String>,
) {

    @Composable
    operator fun invoke() {
        // The state is read during composition, so the field recomposes whenever the end date
        // changes.
        val value = endDate.value
        val placeholder = stringResource(R.string.select_end_date)
        // Modifier order matters here: the clip shapes the tap area, the border is drawn on the
        // clipped shape, and the trailing padding sits inside both, so the whole padded field is
        // clickable. The click handler reads startDate.value and endDate.value when tapped, so the
        // picker gets the latest values.
        selectField(
            fieldValue = value,
            placeholder = placeholder,
            modifier = Modifier
                .fillMaxWidth()
                .clip(ShapeTheme.instance.fieldShape)
                .clickNoEffect(
                    onClick = {
                        val title = activity.getString(R.string.end_time)
                        // The end date can be picked from the later of the start date and today
                        val minDate = maxOf(startDate.value, todayMidnight())
                        activity.openDateTimePicker(
                            title = title,
                            minDate = minDate,
                            selectedDate = endDate.value,
                            startDate = startDate.value,
                            callback = EndDateChangeRef(viewModel),
                        )
                    }
                )
                .border(
                    Dimens.instance.fieldBorderWidth,
                    ColorPalette.instance.fieldBorderColor,
                    ShapeTheme.instance.fieldShape
                )
                .padding(
                    horizontal = Dimens.instance.fieldHorizontalPadding,
                    vertical = Dimens.instance.fieldVerticalPadding,
                ),
        )
    }
}

/**
 * Picker callback written as a named Function1 class; it passes each picked string unchanged to
 * the view model.
 */
internal class EndDateChangeRef(private val viewModel: SomeonePromotingViewModel) : Function1<String, Unit> {
    override fun invoke(value: String) {
        viewModel.setEndDate(value)
    }
}
