/*
 * Holds a circle's radius and background color, with top padding defaulting to
 * Dimens.instance.dp4.
 */
package com.valtaza.agent.activity.attendance.widgets

import androidx.annotation.Keep
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import app.theme.Dimens

@Keep
data class CircleParameters(
    val radius: Dp,
    val backgroundColor: Color,
    val paddingTop: Dp = Dimens.instance.dp4
)
