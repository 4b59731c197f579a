/*
 * Maps a picker index to a month, writes that month into the year-month state while keeping the
 * year, and returns the index unchanged.
 */
package com.valtaza.agent.activity.attendance

import androidx.compose.runtime.MutableState
import com.valtaza.agent.modules.SelectTimeModel
import com.valtaza.agent.modules.YearMonth

internal class MonthSelectedHandler(
    private val model: SelectTimeModel,
    private val state: MutableState<YearMonth>,
) : (Int) -> Int {
    override operator fun invoke(i: Int): Int {
        MyAttendanceActivity.setYearMonthState(state = state, yearMonth = MyAttendanceActivity.getYearMonthState(state).copy(month = model.getMonth(i)))
        return i
    }
}
