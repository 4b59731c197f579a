/*
 * Pairs a Dp width and Compose color with an integer clipSizeShape.
 */
package com.valtaza.agent.api.data

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

data class Border(
    // 边框宽度
    val width: Dp,

    // 边框颜色
    val color: Color,

    val clipSizeShape: Int
)
