/*
 * Draws one section of the record list: a calendar built from the section's records, followed by a
 * horizontal divider in the hint text color.
 */
package com.valtaza.agent.activity.attendance

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import app.attendance.MyAttendanceViewModel
import app.attendance.ClockInCalendarCompose
import app.theme.ColorPalette
import app.theme.Dimens

import com.valtaza.agent.modules.ClockInTimeRecord

import modifier.HorSpacerLine
import modifier.paddingVertical

class SectionItemContent(
    private val sections: List<Pair<String, List<ClockInTimeRecord>>>,
    private val viewModel: MyAttendanceViewModel
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // sections[index] throws if index is outside the list; the calendar gets an
        // ItemClickHandler, which forwards any string it receives to previewPicture.
        ClockInCalendarCompose(sections[index], ItemClickHandler(viewModel))
        // The theme's item spacing becomes the divider's vertical padding.
        Dimens.itemSpacing.let {
            HorSpacerLine(
                color = ColorPalette.textHint,
                modifier = Modifier.paddingVertical(it)
            )
        }
    }
}
