package com.valtaza.agent.activity.attendance

import app.attendance.AttendanceViewModel2

class ClearPreviewAction(private val viewModel: AttendanceViewModel2) : () -> Unit {
    /**
     * Only clears the preview.
     */
    override fun invoke() = viewModel.clearPreview()
}
