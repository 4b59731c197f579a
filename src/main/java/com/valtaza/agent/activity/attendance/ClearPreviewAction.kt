/*
 * Exposes the view model's clearPreview call as a no-argument callback function.
 */
package com.valtaza.agent.activity.attendance

import app.attendance.MyAttendanceViewModel

class ClearPreviewAction(private val viewModel: MyAttendanceViewModel) : () -> Unit {
    /**
     * Only clears the preview.
     */
    override fun invoke() = viewModel.clearPreview()
}
