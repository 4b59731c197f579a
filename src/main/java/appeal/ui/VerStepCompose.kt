/*
 * Draws a vertical step list in which each step has an icon, a title and optional description
 * lines, with a connector line drawn from each icon down to the next one. Every item reports its
 * outer height and its header-row height through onSizeChanged into two index-keyed state maps.
 * The Column's drawBehind reads those maps to find where each icon sits and draws the connectors
 * behind the content. Line and title styles come from the item's indicator first and fall back to
 * the status-based styles in VerStepStyle.
 */
package appeal.ui

import android.graphics.DashPathEffect
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.toComposePathEffect
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import app.theme.Dimens
import com.valtaza.agent.R

/**
 * Shows the success drawable for FINISHED or PROCESSING steps and the pending drawable for every
 * other status, scaled to fit a square of the given size.
 */
@Composable
private fun DefaultVerStepIcon(status: StepStatus, size: Dp) {
    Image(
        painter = painterResource(
            id = if (isFinishedOrProcessing(status)) R.drawable.drawable_step_success else R.drawable.drawable_step_pending,
        ),
        contentDescription = null,
        modifier = Modifier.size(size),
        contentScale = ContentScale.Fit,
    )
}

@Composable
fun VerStepCompose(
    model: VerStepModel,
    modifier: Modifier = Modifier,
    content: (@Composable BoxScope.(item: VerStepItem, index: Int, style: VerStepStyle) -> Unit)? = null,
) {
    // Header-row height in pixels, keyed by item index. It is used to find where the centred icon
    // sits vertically inside its row.
    val rowHeights = remember { mutableStateMapOf<Int, Int>() }
    // Full item height in pixels, keyed by item index, including the bottom stepSpacing. Summing
    // these gives each item's top edge.
    val itemHeights = remember { mutableStateMapOf<Int, Int>() }

    Column(
        modifier = modifier
            .drawBehind {
                // Connector lines between the icons of consecutive steps
                var top = 0f
                // top holds the running sum of earlier item heights, so each item's coordinates
                // are relative to its own top edge.
                for (index in model.items.indices) {
                    val item = model.items[index]
                    // Until an item has been measured, drawing stops there. Because the maps are
                    // snapshot state, the later onSizeChanged writes trigger another draw pass.
                    val itemHeightPx = itemHeights[index]?.toFloat() ?: break
                    if (index < model.items.lastIndex) {
                        val expectedStartIndicator = model.style.indicatorFor(item)
                        expectedStartIndicator.prepare()
                        val startIconSize = model.style.iconSize.toPx()
                        val startRowHeight = rowHeights[index]?.toFloat() ?: startIconSize
                        // The icon box is vertically centred in its row, so its top offset is half
                        // the spare height. For example, a 40px row and a 24px icon give an offset
                        // of 8, so startY = top + 32, the icon's bottom edge.
                        val expectedStartOffset = ((startRowHeight - startIconSize) / 2f).coerceAtLeast(0f)
                        val startY = top + expectedStartOffset + startIconSize
                        val nextItem = model.items[index + 1]
                        val expectedEndIndicator = model.style.indicatorFor(nextItem)
                        expectedEndIndicator.prepare()
                        val expectedIconSize = model.style.iconSize.toPx()
                        // When the next row has not been measured yet, its height is taken to be
                        // the icon size, which gives an offset of 0.
                        val expectedRowHeightIndex = rowHeights[index + 1]?.toFloat() ?: expectedIconSize
                        val expectedOffset = ((expectedRowHeightIndex - expectedIconSize) / 2f).coerceAtLeast(0f)
                        // endY is the top edge of the next icon. For example, with itemHeight 100
                        // and a next-row offset of 0, endY = top + 100.
                        val endY = top + itemHeightPx + expectedOffset

                        val lineStyle = expectedStartIndicator.lineStyle() ?: model.style.lineStyleFor(item.status)
                        val strokeWidthPx = lineStyle.width.toPx()
                        val lineWidth = strokeWidthPx.coerceAtLeast(1f)
                        // Each end is pushed one stroke width (at least 1px) into the icons so the
                        // line meets them without a visible seam. With a 2px stroke, the 32..100
                        // example becomes 30..102.
                        val adjustedStartY = startY - lineWidth
                        val adjustedEndY = endY + lineWidth
                        // The start is never moved above the current icon's top edge.
                        val safeAdjustedStartY = adjustedStartY.coerceAtLeast(top + expectedStartOffset)
                        // Nothing is drawn when the extended segment has no positive length.
                        if (adjustedEndY > safeAdjustedStartY) {
                            drawLine(
                                color = lineStyle.color,
                                start = Offset(
                                    x = model.style.iconSlotWidth.toPx() / 2f,
                                    y = safeAdjustedStartY,
                                ),
                                end = Offset(
                                    x = model.style.iconSlotWidth.toPx() / 2f,
                                    y = adjustedEndY,
                                ),
                                strokeWidth = strokeWidthPx,
                                cap = StrokeCap.Butt,
                                pathEffect = createLinePathEffect(
                                    scope = this,
                                    lineStyle = lineStyle,
                                ),
                            )
                        }
                    }
                    top += itemHeightPx
                }
            },
    ) {
        // Each item is a Box so that its measured height covers both the header row and the
        // descriptions.
        model.items.forEachIndexed { index, item ->
            val indicator = model.style.indicatorFor(item)
            indicator.prepare()
            val isLastItem = index == model.items.lastIndex
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .onSizeChanged { itemHeights[index] = it.height },
                contentAlignment = Alignment.TopStart,
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = if (isLastItem) Dimens.dp0 else model.style.stepSpacing),
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .onSizeChanged { rowHeights[index] = it.height },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Box(
                            modifier = Modifier.size(
                                width = model.style.iconSlotWidth,
                                height = model.style.iconSize,
                            ),
                            contentAlignment = Alignment.Center,
                        ) {
                            // A caller-supplied content lambda replaces the default icon inside
                            // the fixed-size icon slot and receives the item, its index and the
                            // style.
                            if (content != null) {
                                content(item, index, model.style)
                            } else {
                                VerStepIconCompose(
                                    item = item,
                                    style = model.style,
                                    indicator = indicator,
                                )
                            }
                        }
                        // weight(1f) lets the title take the rest of the row after the icon slot.
                        Text(
                            text = item.title,
                            modifier = Modifier
                                .weight(1f)
                                .padding(start = model.style.contentStartPadding),
                            style = indicator.titleStyle() ?: model.style.titleStyleFor(item.status),
                        )
                    }
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = model.style.iconSlotWidth + model.style.contentStartPadding,
                            ),
                    ) {
                        // Each description applies its own top spacing and uses its own style when
                        // set, otherwise the shared descriptionStyle.
                        item.descriptions.forEach { description ->
                            Text(
                                text = description.text,
                                modifier = Modifier.padding(
                                    top = description.topSpacing,
                                ),
                                style = description.style ?: model.style.descriptionStyle,
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun VerStepIconCompose(
    item: VerStepItem,
    style: VerStepStyle,
    indicator: StepIndicator,
) {
    // Calls prepare on the indicator again before drawing the default icon for the item's status.
    indicator.prepare()
    DefaultVerStepIcon(status = item.status, size = style.iconSize)
}

private fun isFinishedOrProcessing(status: StepStatus): Boolean {
    // Only these two statuses count as reached. Any other status shows the pending icon.
    return status == StepStatus.FINISHED || status == StepStatus.PROCESSING
}

private fun createLinePathEffect(
    scope: DrawScope,
    lineStyle: StepLineStyle,
): PathEffect? {
    // A null effect makes drawLine draw a solid stroke.
    if (lineStyle.style != LineStyle.DASHED) {
        return null
    }
    val dash = with(scope) { lineStyle.dash.toPx() }
    val gap = with(scope) { lineStyle.gap.toPx() }
    // The interval array alternates dash length and gap length in pixels, and the phase of 0 makes
    // the pattern begin with a full dash at the line's start.
    return DashPathEffect(floatArrayOf(dash, gap), 0f).toComposePathEffect()
}
