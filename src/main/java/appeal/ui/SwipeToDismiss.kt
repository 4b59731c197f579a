/*
 * A composable that slides a row of content over a background panel, with the row's horizontal
 * position tied to a DismissState through swipeable anchors. BoxWithConstraints measures the
 * maximum width, and dividing it by thresholdDivisor gives one travel distance. That distance sets
 * the dismissed anchor, the resistance basis and the width of the background slot. Dragging
 * changes state.offset, and the foreground row reads it at placement time. Thresholds are found by
 * turning each pair of anchor values into a direction with resolveDismissDirection and passing it
 * to the caller's lambda.
 */
package appeal.ui

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.DismissDirection
import androidx.compose.material.DismissState
import androidx.compose.material.DismissValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FractionalThreshold
import androidx.compose.material.ResistanceConfig
import androidx.compose.material.ThresholdConfig
import androidx.compose.material.swipeable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/**
 * Swipe-to-dismiss container whose background is limited to the swipe distance
 * (the max width divided by [thresholdDivisor]).
 */
@OptIn(ExperimentalMaterialApi::class)
@Suppress("DEPRECATION")
@Composable
fun swipeToDismiss(
        state: DismissState,
        modifier: Modifier = Modifier,
        directions: Set<DismissDirection> = setOf(DismissDirection.EndToStart),
        thresholds: (DismissDirection) -> ThresholdConfig = { FractionalThreshold(0.1f) },
        enabled: Boolean = true,
        thresholdDivisor: Float = 3f,
        background: @Composable BoxScope.() -> Unit,
        dismissContent: @Composable RowScope.() -> Unit
): Unit = BoxWithConstraints(modifier) {

    // The travel distance is in pixels; for example a maxWidth of 1080 with the default divisor 3
    // gives 360.
    val width = constraints.maxWidth.toFloat() / thresholdDivisor
    // reverseDirection flips the drag sign under right-to-left layout, so a swipe toward the start
    // edge still moves the offset toward the negative anchor.
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    Box(
            Modifier.swipeable(
                    state = state,
                    anchors = mutableMapOf(
                            0f to DismissValue.Default).apply {
                        // Only EndToStart adds an anchor. With width 360 the anchors become {0:
                        // Default, -360: DismissedToStart}, so the offset settles at 0 or -360.
                        if (DismissDirection.EndToStart in directions)
                            this[-width] = DismissValue.DismissedToStart
                    },
                    orientation = Orientation.Horizontal,
                    enabled = enabled,
                    reverseDirection = isRtl,
                    thresholds = { from, to ->
                        val direction = resolveDismissDirection(from, to)
                        thresholds(direction!!)
                    },
                    resistance = ResistanceConfig(width,
                            10f.takeIf { DismissDirection.EndToStart in directions } ?: 20f,
                            0f)),
            contentAlignment = Alignment.TopStart) {
        // The spacer takes all leftover space, which pushes the background box to the trailing
        // edge so that it fills only the strip uncovered by the sliding content.
        Row(Modifier.matchParentSize(), Arrangement.Start, Alignment.Top) {
            Spacer(Modifier.weight(1f).fillMaxHeight())
            // The pixel width is converted to whole dp; 360 px at density 3 gives 120 dp.
            Box(Modifier.width(width.convertPixelsToDp().dp).fillMaxHeight(), contentAlignment = Alignment.TopStart, content = background)
        }
        // The offset lambda reads state.offset during placement, so dragging moves the row without
        // recomposing this block.
        Row(
                modifier = Modifier.offset { IntOffset(state.offset.value.roundToInt(), 0) },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
                content = dismissContent)
    }
}

/**
 * Dividing by density and then calling toInt truncates toward zero; 360 px at density 2.75 gives
 * 130.9, stored as 130.
 */
@Composable
fun Float.convertPixelsToDp(): Int = (this / LocalDensity.current.density).toInt()

// Direction of the swipe that moves between the two values, or null when there is none.
private fun resolveDismissDirection(from: DismissValue, to: DismissValue): DismissDirection? {
    return when {
        // When both values are equal, the direction follows the dismissed side of that value, and
        // Default on both sides yields null.
        from == to && from == DismissValue.Default -> null
        from == to && from == DismissValue.DismissedToEnd -> DismissDirection.StartToEnd
        from == to && from == DismissValue.DismissedToStart -> DismissDirection.EndToStart
        // A move between Default and a dismissed value maps to that value's side, whichever way
        // the move goes.
        from == DismissValue.Default && to == DismissValue.DismissedToEnd -> DismissDirection.StartToEnd
        from == DismissValue.Default && to == DismissValue.DismissedToStart -> DismissDirection.EndToStart
        from == DismissValue.DismissedToEnd && to == DismissValue.Default -> DismissDirection.StartToEnd
        from == DismissValue.DismissedToStart && to == DismissValue.Default -> DismissDirection.EndToStart
        else -> null
    }
}
