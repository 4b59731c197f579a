package com.valtaza.agent.activity.attendance

/**
 * Reads listKey from a MyAttendanceState, usable as a property accessor.
 */
object ListKeyProperty {
    fun get(state: MyAttendanceState) = state.listKey
}
