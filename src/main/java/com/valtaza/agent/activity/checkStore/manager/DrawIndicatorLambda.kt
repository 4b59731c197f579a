/*
 * Implements a Compose draw callback as a class, so each tab's instance holds its page index,
 * pager state and line sizes, and draws only when that page is the pager's current page.
 */
package com.valtaza.agent.activity.checkStore.manager

import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import app.theme.ColorPalette

// Draws a rounded underline centred under the tab of the current pager page.
internal class DrawIndicatorLambda(
    private val page: Int,
    private val state: PagerState,
    private val halfLength: Float,
    private val strokeWidth: Float,
) : Function1<DrawScope, Unit> {
    override fun invoke(drawScope: DrawScope) {
        // Every other page draws nothing.
        if (page == state.currentPage) {
            // With width 200 and halfLength 24, the line runs from x 76 to 124 along the bottom
            // edge.
            val centerX = drawScope.size.width / 2f
            val bottomY = drawScope.size.height
            drawScope.drawLine(
                color = ColorPalette.instance.indicatorColor(),
                start = Offset(centerX - halfLength, bottomY),
                end = Offset(centerX + halfLength, bottomY),
                strokeWidth = strokeWidth,
                cap = StrokeCap.Round
            )
        }
    }
}
