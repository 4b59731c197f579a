package com.valtaza.agent.activity.attendance

/**
 * Reads preview from a MyAttendanceState, usable as a property accessor.
 */
object PreviewProperty {
    fun get(state: MyAttendanceState) = state.preview
}
