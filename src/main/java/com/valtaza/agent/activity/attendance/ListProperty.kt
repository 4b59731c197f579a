package com.valtaza.agent.activity.attendance

/**
 * Reads list from a MyAttendanceState, usable as a property accessor.
 */
object ListProperty {
    fun get(state: MyAttendanceState) = state.list
}
