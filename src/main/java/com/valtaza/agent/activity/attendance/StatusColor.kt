package com.valtaza.agent.activity.attendance

import androidx.compose.ui.graphics.Color
import app.theme.ColorPalette
import com.valtaza.agent.modules.ClockInType

/**
 * The colour of a clock-in status text: late, early leave and missing clock-in show in red; any
 * other status takes [default].
 */
fun statusColor(status: Int, default: Color = ColorPalette.textDescription): Color =
    when (ClockInType.of(status)) {
        ClockInType.ClockInBeLate, ClockInType.ClockInEarlyRetirement, ClockInType.ClockInDeletion -> ColorPalette.argb4294901760
        else -> default
    }
