package com.valtaza.agent.activity.attendance

import app.attendance.AttendanceViewModel2

class ItemClickHandler(
    private val viewModel: AttendanceViewModel2
) : (String) -> Unit {
    /**
     * Forwards the clicked item's string to previewPicture unchanged.
     */
    override operator fun invoke(it: String) = viewModel.previewPicture(it)
}
