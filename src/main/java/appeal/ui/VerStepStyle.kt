/*
 * Holds the sizes, colours, text styles and line styles for a step list, and picks among them by
 * step status. Finished and processing steps both get the active title and line styles, and only
 * waiting steps get the waiting ones. Every default comes from the shared theme dimensions, text
 * sizes and palette, so callers override single fields through the constructor or copy.
 */
package appeal.ui

import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes

@Stable
data class VerStepStyle(
    val iconSlotWidth: Dp = Dimens.dp20,
    val iconSize: Dp = Dimens.dp16,
    val iconStrokeWidth: Dp = Dimens.dp2,
    val contentStartPadding: Dp = Dimens.dp6,
    val stepSpacing: Dp = Dimens.dp28,

    val activeColor: Color = ColorPalette.argb4279728126,
    val waitingColor: Color = ColorPalette.argb4291611852,
    val waitingIconFillColor: Color = ColorPalette.argb4294967295,
    val checkColor: Color = ColorPalette.argb4294967295,

    val activeTitleStyle: TextStyle = TextStyle(
        color = ColorPalette.argb4279728126,
        fontSize = TextSizes.sp13
    ),
    val waitingTitleStyle: TextStyle = TextStyle(
        color = ColorPalette.argb4288256409,
        fontSize = TextSizes.sp13
    ),
    val descriptionStyle: TextStyle = TextStyle(
        color = ColorPalette.argb4288256409,
        fontSize = TextSizes.sp13
    ),

    val activeLineStyle: StepLineStyle = StepLineStyle(
        color = ColorPalette.argb4279728126,
        width = Dimens.dp1,
    ),
    val waitingLineStyle: StepLineStyle = StepLineStyle(
        color = ColorPalette.argb4293454056,
        width = Dimens.dp1
    )
) {

    /**
     * For example, PROCESSING counts as active and gets activeLineStyle, while WAITING falls
     * through to waitingLineStyle.
     */
    fun lineStyleFor(status: StepStatus): StepLineStyle {
        return if (status.isStepFinishedOrProcessing) {
            activeLineStyle
        } else {
            waitingLineStyle
        }
    }

    fun titleStyleFor(status: StepStatus): TextStyle {
        return if (status.isStepFinishedOrProcessing) {
            activeTitleStyle
        } else {
            waitingTitleStyle
        }
    }

    /**
     * Returns the item's own indicator unchanged, so none of this style's fields affect the
     * result.
     */
    fun indicatorFor(item: VerStepItem): StepIndicator {
        return item.style
    }
}
