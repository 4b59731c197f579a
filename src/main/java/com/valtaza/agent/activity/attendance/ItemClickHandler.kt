/*
 * Adapts a string callback to the view model's previewPicture, passing the string unchanged.
 */
package com.valtaza.agent.activity.attendance

import app.attendance.MyAttendanceViewModel

class ItemClickHandler(
    private val viewModel: MyAttendanceViewModel
) : (String) -> Unit {
    override operator fun invoke(it: String) = viewModel.previewPicture(it)
}
