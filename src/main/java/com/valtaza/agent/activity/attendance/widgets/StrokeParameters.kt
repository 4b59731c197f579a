/*
 * Pairs a stroke color with its width in Dp as one value.
 */
package com.valtaza.agent.activity.attendance.widgets

import androidx.annotation.Keep
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

@Keep
data class StrokeParameters(
    val color: Color,
    val width: Dp
)
