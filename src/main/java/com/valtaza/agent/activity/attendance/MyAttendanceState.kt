/*
 * Holds the attendance screen's Mavericks state; list and listKey are derived from result and
 * selectDay in the class body, so every copy recomputes them.
 */
package com.valtaza.agent.activity.attendance

import androidx.annotation.Keep
import com.valtaza.agent.modules.ClockInRecordResult
import com.valtaza.agent.modules.ClockInTimeRecord
import com.valtaza.agent.modules.PreviewPicturesModel
import com.valtaza.agent.modules.SelectTimeModel
import com.valtaza.agent.modules.YearMonth
import kotlin.Pair
import com.airbnb.mvrx.MavericksState

@Keep
data class MyAttendanceState(
    val selectDay: Int = 0,
    val selectTimeModel: SelectTimeModel = SelectTimeModel(),
    val yearMonth: YearMonth = YearMonth(),
    val result: ClockInRecordResult = ClockInRecordResult(),
    val preview: PreviewPicturesModel = PreviewPicturesModel()
) : MavericksState {
    val list: List<Pair<String, List<ClockInTimeRecord>>> = result.list.toList()
    /**
     * Flags only the key at position selectDay: keys A, B, C with selectDay 1 give (false,A),
     * (true,B), (false,C).
     */
    val listKey: List<Pair<Boolean, String>> = result.list.keys.mapIndexed { index, s -> Pair(index == selectDay, s) }
}
