/*
 * Holds the Mavericks state for attendance management, a loading flag, clock-in index, location,
 * local file path and picture preview, each with a default.
 */
package com.valtaza.agent.activity.attendance

import androidx.annotation.Keep
import com.valtaza.agent.modules.ClockInIndexResult
import com.valtaza.agent.modules.LocationModel
import com.valtaza.agent.modules.PreviewPicturesModel
import com.airbnb.mvrx.MavericksState

@Keep
data class AttendanceManagementState(
    val loading: Boolean = false,
    val result: ClockInIndexResult = ClockInIndexResult(),
    val locationModel: LocationModel = LocationModel(),
    val localFile: String = "",
    val preview: PreviewPicturesModel = PreviewPicturesModel()
) : MavericksState
