/*
 * Composables that draw quarterly amounts and descriptions from immutable state objects.
 * ProjectAmountCompose puts an icon-and-title row above an RmbText, which shows an Rmb's unit and
 * value as one styled text. SerialText places a DescriptionItem's title and subtitle side by side.
 * Spacing, sizes and colours come from the shared Dimens, TextSizes and ColorPalette instances.
 */
package app.quarterly

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes

/**
 * The caller's modifier applies only to the outer Column. The dp10 spacing separates the label row
 * from the amount.
 */
@Composable
fun ProjectAmountCompose(modifier: Modifier = Modifier, state: ProjectAmount) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(Dimens.instance.dp10),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(Dimens.instance.dp5),
        ) {
            // contentDescription is null, so accessibility services treat the icon as decorative.
            // state.icon must be a drawable resource id that painterResource can load.
            Image(
                painter = painterResource(state.icon),
                contentDescription = null,
            )
            Text(
                state.title,
                style = TextStyle(
                    fontSize = TextSizes.instance.sp12,
                    color = ColorPalette.instance.argb4284506726,
                    fontWeight = FontWeight.Normal
                )
            )
        }
        // The amount gets RmbText's default modifier, so modifiers passed by the caller never
        // reach it.
        RmbText(state = state.rmb)
    }
}

@Composable
fun RmbText(modifier: Modifier = Modifier, state: Rmb) {
    Text(
        modifier = modifier,
        text = buildAnnotatedString {
            // The unit is appended before the value, each with its own span style. For example,
            // unit "¥" and value "1,200" render as "¥1,200".
            withStyle(state.unitStyle) {
                append(state.unit)
            }
            withStyle(state.valueStyle) {
                append(state.value)
            }
        }
    )
}

@Composable
fun SerialText(modifier: Modifier = Modifier, state: DescriptionItem) {
    // Top alignment keeps the title level with the subtitle's first line when the subtitle wraps.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(Dimens.instance.dp5),
        verticalAlignment = Alignment.Top,
    ) {
        //基本项
        Text(
            state.title,
            style = state.titleStyle
        )

        Text(
            state.subtitle,
            style = state.subtitleStyle
        )
    }
}
