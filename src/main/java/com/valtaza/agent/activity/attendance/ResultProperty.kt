package com.valtaza.agent.activity.attendance

/**
 * Reads result from a MyAttendanceState, usable as a property accessor.
 */
object ResultProperty {
    fun get(state: MyAttendanceState) = state.result
}
