package com.valtaza.agent.activity.attendance

import app.attendance.AttendanceViewModel2

class TriggerRefreshAction(private val viewModel: AttendanceViewModel2) : () -> Unit {
    /**
     * Only clears the preview; no other refresh work happens here.
     */
    override fun invoke() = viewModel.clearPreview()
}
