/*
 * Modifier extensions for a full-width row at minimum intrinsic height, click handlers that pass
 * their callback through debouncedAction, and padding shorthands for a single side or axis. The
 * click variants wrap clickable in composed, so debouncedAction runs within the composition of
 * each element that uses the modifier.
 */
package modifier

import androidx.compose.foundation.Indication
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.unit.Dp
import app.compose.debounce.debouncedAction

/**
 * With IntrinsicSize.Min, children that use fillMaxHeight, such as VerSpacerLine, take the height
 * the row's content needs instead of the parent's full height.
 */
fun Modifier.intrinsicMinHeight() = fillMaxWidth().height(IntrinsicSize.Min)

/**
 * Clicks go through debouncedAction with duration, 500 by default. The press
 * effect comes from LocalIndication unless indication is given.
 */
@Composable
fun Modifier.click(
    duration: Long = 500L,
    enabled: Boolean = true,
    indication: Indication? = LocalIndication.current,
    interactionSource: MutableInteractionSource = MutableInteractionSource(),
    block: () -> Unit,
) = composed {
    // The default MutableInteractionSource is created anew on each call and is not remembered, so
    // pass a remembered source to keep interaction state across recompositions.
    clickable(
        interactionSource = interactionSource,
        indication = indication,
        enabled = enabled,
        onClick = debouncedAction(duration, block)
    )
}

/** The same click for callers that name the action onClick. */
@Composable
fun Modifier.click(onClick: () -> Unit, enabled: Boolean = true, duration: Long = 500L) =
    click(duration, enabled, block = onClick)

// 去背景点击特效
fun Modifier.clickNoEffect(
    indication: Indication? = null,
    interactionSource: MutableInteractionSource = MutableInteractionSource(),
    enabled: Boolean = true,
    duration: Long = 500L,
    onClick: () -> Unit,
) = composed {
    // This variant is not @Composable and can be applied outside composable functions; composed
    // still gives debouncedAction a composition to run in.
    clickable(
        indication = indication,
        interactionSource = interactionSource,
        enabled = enabled,
        onClick = debouncedAction(duration, onClick)
    )
}

/**
 * Each shorthand sets only its named side or axis and leaves every other side at zero.
 */
fun Modifier.paddingStart(value: Dp) = this.padding(start = value)

fun Modifier.paddingTop(value: Dp) = this.padding(top = value)

fun Modifier.paddingEnd(value: Dp) = this.padding(end = value)

fun Modifier.paddingBottom(value: Dp) = this.padding(bottom = value)

fun Modifier.paddingHorizontal(horizontal: Dp) = this.padding(horizontal = horizontal)

fun Modifier.paddingVertical(vertical: Dp) = this.padding(vertical = vertical)
