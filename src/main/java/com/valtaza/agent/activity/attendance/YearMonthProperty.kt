package com.valtaza.agent.activity.attendance

/**
 * Reads yearMonth from a MyAttendanceState, usable as a property accessor.
 */
object YearMonthProperty {
    fun get(state: MyAttendanceState) = state.yearMonth
}
