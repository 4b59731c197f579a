package com.valtaza.agent.activity.attendance

import app.attendance.AttendanceViewModel2

internal class SelectionIndexHandler(
    private val viewModel: AttendanceViewModel2,
) : (Int) -> Unit {
    override operator fun invoke(it: Int) {
        // The raw index goes to changeYear; no model mapping happens here.
        viewModel.changeYear(it)
    }
}
