package appeal.ui

import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import app.theme.Dimens

/**
 * The connecting line between two steps: colour and stroke width, and for DASHED lines the length
 * of each dash and of each gap.
 */
@Stable
data class StepLineStyle(
    val color: Color,
    val width: Dp,
    val style: LineStyle = LineStyle.SOLID,
    val dash: Dp = Dimens.dp4,
    val gap: Dp = Dimens.dp4,
)
