/*
 * Hands the current year-month state to the picked callback, reading the state at call time rather
 * than when the object is built.
 */
package com.valtaza.agent.activity.attendance

import androidx.compose.runtime.MutableState
import com.valtaza.agent.modules.YearMonth

internal class YearMonthCallback(
    private val onPicked: (YearMonth) -> Unit,
    private val state: MutableState<YearMonth>,
) : () -> Unit {
    /**
     * 以当前的 YearMonth 状态调用回调函数。
     */
    override fun invoke() {
        onPicked(MyAttendanceActivity.getYearMonthState(state))
    }
}
