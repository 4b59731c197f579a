/*
 * Renders the start-date selector of the promotion form and feeds the picked date back to the view
 * model. StartDateField shows the current start date or a placeholder. On tap it opens the
 * activity's date-time picker with today at midnight as the earliest choice. The picker reports
 * the chosen string to StartDateChangeRef, which passes it to viewModel.setStartDate, and the
 * updated state flows back into this field.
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
import app.theme.Dimens
import app.theme.ColorPalette
import app.theme.ShapeTheme

internal class StartDateField(
    private val startDate: State<String>,
    private val activity: SomeonePromotingCreateActivity,
    private val viewModel: SomeonePromotingViewModel,
) {


    @Composable
    operator fun invoke() {
        // The state is read during composition, so the field recomposes with each new start date.
        // The click handler reads startDate.value again, so the picker opens on the latest value.
        val value = startDate.value
        val placeholder = stringResource(R.string.selecton_data)
        selectField(
            fieldValue = value,
            placeholder = placeholder,
            modifier = Modifier
                .fillMaxWidth()
                .clip(ShapeTheme.instance.fieldShape)
                .clickNoEffect(
                    onClick = {
                        val title = activity.getString(R.string.start_time)
                        val todayMidnight = todayMidnight()
                        activity.openDateTimePicker(
                            title = title,
                            minDate = todayMidnight,
                            selectedDate = startDate.value,
                            callback = StartDateChangeRef(viewModel),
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
 * Function1 implementation passed as the picker callback; it sends each picked string to the view
 * model unchanged.
 */
internal class StartDateChangeRef(private val viewModel: SomeonePromotingViewModel) : Function1<String, Unit> {
    override fun invoke(value: String) {
        viewModel.setStartDate(value)
    }
}
