/*
 * A draw callback for one pager tab that paints a rounded underline along the bottom edge, but
 * only while its page equals the pager's current page.
 */
package com.valtaza.agent.activity.agent.inviteStore

import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import app.theme.ColorPalette

/**
 * halfWidth is half the line's length and strokeWidth its thickness, both in the draw scope's
 * pixels.
 */
internal class DrawIndicatorAction(
    private val page: Int,
    private val pagerState: PagerState,
    private val halfWidth: Float,
    private val strokeWidth: Float,
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope): Unit {
        // Underline centred at the bottom edge, drawn only for the selected page.
        if (page == pagerState.currentPage) {
            // This is the tab's horizontal centre; with a width of 100 and halfWidth 12, the line
            // runs from x 38 to x 62 at y equal to the height.
            val positionX = drawScope.size.width / 2f
            drawScope.drawLine(
                color = ColorPalette.instance.ZM_COLOR,
                start = Offset(
                    positionX - halfWidth,
                    drawScope.size.height,
                ),
                end = Offset(
                    positionX + halfWidth,
                    drawScope.size.height,
                ),
                strokeWidth = strokeWidth,
                cap = StrokeCap.Round,
            )
        }
    }
}
