/*
 * Draws one node of a vertical timeline: a circle at the top left plus optional connector lines,
 * all painted behind the content, with the caller's content placed to the right of the circle. The
 * content lambda receives a Modifier whose start padding clears the circle's diameter plus
 * startOffset, and whose bottom padding separates nodes that are not last. line1Hide suppresses
 * every line and the circle, and position decides the extra handling for the last node.
 */
package app.widgets.indexbar

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.valtaza.agent.activity.attendance.widgets.CircleParameters
import app.theme.Dimens

@Composable
fun TimelineNode(
    position: ItemPosition,
    circleParams: CircleParameters,
    lineParams: LineParameters? = null,
    line1Hide: Boolean = false,
    startOffset: Dp = Dimens.dp10,
    bottomSpacing: Dp = 44.dp,
    content: @Composable
        (BoxScope.(Modifier) -> Unit)
) {
    var modifier = Modifier
        .wrapContentWidth()
        .wrapContentHeight()
        .drawBehind {
            if (!line1Hide) {
                // The radius in pixels is both the x of every line and the circle's centre x, so a
                // radius of 6px puts the connector at x=6, starting at y=12 just below a circle
                // with no top padding.
                val cx = circleParams.radius.toPx()
                lineParams?.let {
                    drawLine(
                        it.backgroundColor, Offset(cx, cx * 2), Offset(cx, size.height), it.height.toPx(),
                        pathEffect = it.pathEffect
                    )
                }
                val topPadding = circleParams.paddingTop.roundToPx()
                // The last node also gets a short segment from the top edge down to paddingTop,
                // joining it to the node above.
                if (position == ItemPosition.LAST) {
                    lineParams?.let {
                        drawLine(
                            it.backgroundColor, Offset(cx, 0f), Offset(cx, topPadding.toFloat()), it.height.toPx(),
                            pathEffect = it.pathEffect
                        )
                    }
                    // The last node paints over the connector below its circle
                    lineParams?.let {
                        drawLine(
                            Color.White, Offset(cx, cx * 2), Offset(cx, size.height), it.height.toPx()
                        )
                    }
                }
                // Drawn after the lines so it covers them; its centre is shifted down by
                // paddingTop, e.g. radius 6px and paddingTop 4px put it at (6, 10).
                drawCircle(
                    color = circleParams.backgroundColor,
                    radius = cx,
                    center = Offset(cx, cx + topPadding)
                )
            }
        }
    Box(
        modifier = modifier, contentAlignment = Alignment.TopStart
    ) {
        val contentModifier = Modifier
            .defaultMinSize(minHeight = circleParams.radius * 2)
            .padding(
                start = circleParams.radius * 2 + startOffset, bottom = if (position != ItemPosition.LAST) bottomSpacing else 0.dp
            )
        content(contentModifier)
    }
}
