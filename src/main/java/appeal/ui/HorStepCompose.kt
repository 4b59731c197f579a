/*
 * Draws a horizontal step indicator: a row of step titles with one circle per step below them, the
 * circles joined by line segments. Each title reports its measured size into remembered state. The
 * draw pass behind the row reads the widest title width and places every circle as if all titles
 * had that width. The last step whose isCompleted() holds splits the colours: circles up to and
 * including it, and the segments before it, use lineCircleColor, and the rest use
 * lineCircleColorNormal.
 */
package appeal.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import modifier.paddingBottom
import modifier.paddingHorizontal

@Composable
fun HorStepCompose(model: HorStepModel) {
    // Dp values are converted to pixels with the current density because the draw lambda works in
    // pixels.
    val radiusPx = with(LocalDensity.current) { model.radius.toPx() }
    val lineWidthPx = with(LocalDensity.current) { model.lineWidth.toPx() }
    val lineCircleWidthPx = with(LocalDensity.current) { model.lineCircleWidth.toPx() }

    // Largest title size measured so far; the step markers are centred on titles of this width
    var width = remember {
        mutableStateOf(0)
    }
    var height = remember {
        mutableStateOf(0)
    }

    Row(
        modifier = Modifier
            .paddingHorizontal(model.horizontal)
            .fillMaxWidth()
            .drawBehind {
                // Number of gaps between steps. For an empty list it is -1, so spacing falls to 0
                // and the loop draws nothing.
                var size = model.list.size - 1
                val startOffset = width.value / 2
                val sumChildrenWidth = model.list.size * width.value
                // Width left after giving every step the widest title width, shared equally
                // between the gaps. Example: drawn width 300, three steps, widest title 60 gives
                // (300 - 180) / 2 = 60, so the centres land at 30, 150 and 270. A single step gets
                // spacing 0 and sits at half the title width.
                val spacing = if (size > 0) (this.size.width - sumChildrenWidth) / size else 0f
                // Is -1 when no step is completed, which sends every step to the else branch in
                // the normal colour.
                val completedIndex = model.list.indexOfLast { it.isCompleted() }
                (0 until model.list.size).iterator().forEach { currentIndex ->
                    val centerX =
                            spacing * currentIndex + (width.value * (currentIndex)) + startOffset
                    // Circles sit on the bottom edge of the drawn area, inside the bottom padding
                    // added after this modifier, which leaves verticalSpacing between the titles
                    // and the circles.
                    val centerY = this.size.height - radiusPx

                    // Steps before the last completed one get the completed colour for both their
                    // circle and the segment to the next step.
                    if(currentIndex < completedIndex ) {
                        drawCircle(
                            color = model.lineCircleColor,
                            radius = radiusPx,
                            center = Offset(centerX.toFloat(), centerY.toFloat())
                        )
                        if (currentIndex < model.list.size - 1) {
                            // The segment starts radius plus lineCircleWidth to the right of this
                            // centre and ends the same distance to the left of the next centre,
                            // leaving a gap around both circles.
                            val startX = centerX + (radiusPx + lineCircleWidthPx)
                            val startY = centerY
                            var children = width.value * (currentIndex + 1)
                            // The next centre comes from the same formula as centerX, with
                            // currentIndex + 1.
                            val endX = spacing * (currentIndex + 1) + children + startOffset - radiusPx - lineCircleWidthPx
                            drawLine(
                                color = model.lineCircleColor,
                                start = Offset(startX.toFloat(), startY.toFloat()),
                                end = Offset(endX.toFloat(), startY.toFloat()),
                                strokeWidth = lineWidthPx
                            )
                        }
                    } else {
                        // The last completed step is drawn in the completed colour, but its
                        // outgoing segment, like every later one, uses the normal colour.
                        drawCircle(
                            color = if(completedIndex == currentIndex)  model.lineCircleColor else model.lineCircleColorNormal,
                            radius = radiusPx,
                            center = Offset(centerX.toFloat(), centerY.toFloat())
                        )

                        if (currentIndex < model.list.size - 1) {
                            val startX = centerX + (radiusPx + lineCircleWidthPx)
                            val startY = centerY
                            var children = width.value * (currentIndex + 1)
                            val endX = spacing * (currentIndex + 1) + children + startOffset - radiusPx - lineCircleWidthPx
                            drawLine(
                                color = model.lineCircleColorNormal,
                                start = Offset(startX.toFloat(), startY.toFloat()),
                                end = Offset(endX.toFloat(), startY.toFloat()),
                                strokeWidth = lineWidthPx
                            )
                        }
                    }
                }
            }
            .paddingBottom(model.radius * 2 + model.verticalSpacing),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        // The markers follow uniform slots of the widest width, while SpaceBetween places the
        // titles by their own widths.
        model.list.forEach { step ->
            Text(
                text = step.title,
                modifier = Modifier.onSizeChanged {
                    // The stored size only grows, so a title that later shrinks leaves the old
                    // maximum in place. The draw lambda reads width.value, so changing it makes
                    // the markers redraw after the titles are measured.
                    if (it.width > width.value) {
                        width.value = it.width
                    }

                    if (it.height > height.value) {
                        height.value = it.height
                    }
                },
                style = model.style
            )
        }
    }
}
