/*
 * Holds the configuration for HorStepCompose: the steps, title style, paddings, circle radius,
 * line thickness, gap between circles and segments, and the completed and normal colours. Each
 * field has a default, so callers set only what differs.
 */
package appeal.ui

import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes

/**
 * As a data class it gets value equality, and copy() lets callers change single fields.
 */
@Stable
data class HorStepModel(
    val list: List<Step> = emptyList(),
    val verticalSpacing: Dp = Dimens.dp7,
    val style: TextStyle = TextStyle(
        color = ColorPalette.argb4288387995,
        fontSize = TextSizes.sp10,
        fontWeight = FontWeight.Bold
    ),
    val horizontal: Dp = Dimens.dp10,
    val radius: Dp = Dimens.dp3,
    val lineWidth: Dp = Dimens.dp1,
    val lineCircleWidth: Dp = Dimens.dp4,
    val lineCircleColor : Color = ColorPalette.argb4278231296,
    val lineCircleColorNormal : Color = ColorPalette.argb4288914088
) {

}
