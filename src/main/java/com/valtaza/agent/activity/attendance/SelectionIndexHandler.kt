/*
 * Passes the slid picker index to the view model's changeYear as it is, without mapping it.
 */
package com.valtaza.agent.activity.attendance

import app.attendance.MyAttendanceViewModel

internal class SelectionIndexHandler(
    private val viewModel: MyAttendanceViewModel,
) : (Int) -> Unit {
    override operator fun invoke(it: Int) {
        viewModel.changeYear(it)
    }
}
