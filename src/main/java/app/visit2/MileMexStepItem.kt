/*
 * Draws one step row as a white rounded card with a shadow: an optional short subtitle comes
 * before the title, and an optional success icon sits at the far end. The card look lives only in
 * the default modifier, so a caller passing its own modifier loses the shadow, clip and white
 * background unless it adds them again.
 */
package app.visit2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import com.valtaza.agent.R

/**
 * The shadow comes before the clip so it is drawn outside the rounded shape; the clip then trims
 * the white background to the same dp15 corners.
 */
@Composable
fun RowMileMexStepItemCompose(
    title: String,
    subtitle: String = "",
    showIcon: Boolean = false,
    style: TextStyle = TextStyle(
        color = ColorPalette.textPrimary,
        fontSize = TextSizes.sp16
    ),
    modifier: Modifier = Modifier
        .shadow(
            elevation = Dimens.dp10,
            shape = RoundedCornerShape(Dimens.dp15),
            ambientColor = ColorPalette.shadow,
            spotColor = ColorPalette.shadow
        )
        .clip(RoundedCornerShape(Dimens.dp15))
        .background(color = Color.White)
) {
    Box(modifier = modifier) {
        // With two children, SpaceBetween pushes the text group to the start and the icon to the
        // end; when showIcon is false only the text group is left, at the start.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    start = Dimens.dp15,
                    top = Dimens.dp15,
                    end = Dimens.rowEndPadding,
                    bottom = Dimens.dp15
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(Dimens.dp3),
                modifier = Modifier.wrapContentSize()
            ) {
                // The Box keeps at least dp5 of width even with no subtitle, so the title starts
                // at least dp5 + dp3 from the start padding in every row.
                Box(modifier = Modifier.widthIn(min = Dimens.dp5)) {
                    // The subtitle uses its own fixed colour and 14sp size; the style parameter
                    // only affects the title.
                    if (subtitle.isNotEmpty()) Text(
                        text = subtitle,
                        style = TextStyle(
                            color = colorResource(com.valtaza.network.R.color.color_e3001b),
                            fontSize = TextSizes.sp14
                        )
                    )
                }
                Text(
                    text = title,
                    style = style
                )
            }
            // The icon is at least dp26 tall, which can make the row taller than its text alone.
            if (showIcon) Image(
                painter = painterResource(id = R.drawable.ic_cashbit_success_circle),
                contentDescription = "",
                modifier = Modifier
                    .heightIn(min = Dimens.dp26)
                    .wrapContentSize()
            )
        }

    }
}
