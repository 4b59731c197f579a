/*
 * Maps a picker index to a year, writes that year into the year-month state while keeping the
 * month, and returns the index.
 */
package com.valtaza.agent.activity.attendance

import androidx.compose.runtime.MutableState
import com.valtaza.agent.modules.SelectTimeModel
import com.valtaza.agent.modules.YearMonth

internal class YearSelectedHandler(
    private val model: SelectTimeModel,
    private val onYearSelected: (Int) -> Unit,
    private val state: MutableState<YearMonth>,
) : (Int) -> Int {
    override operator fun invoke(i: Int): Int {
        MyAttendanceActivity.setYearMonthState(state = state, yearMonth = MyAttendanceActivity.getYearMonthState(state).copy(year = model.getYear(i)))
        // 仅当所选年份不是起始年份时才通知回调。
        if (i != model.startYear) {
            // The callback receives the raw picker index, not the year that model.getYear mapped
            // it to.
            onYearSelected(i)
        }
        // The index is returned whether or not the callback ran.
        return i
    }
}
