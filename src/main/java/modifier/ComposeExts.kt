/*
 * Small composable helpers for layout and theming: a background colour chosen by a dark-theme
 * flag, fixed-size spacers, horizontal and vertical divider lines, and a lookup of the hosting
 * activity. Each helper stands alone and builds on a Spacer or reads a composition local. None of
 * them shares state or needs calls in a set order.
 */
package modifier

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.R
import app.theme.ColorPalette
import app.theme.Dimens

@Composable
fun bgColor(isDarkTheme: Boolean): Color {
    return if (isDarkTheme) ColorPalette.argb4293066779 else ColorPalette.argb4289506476
}

@Composable
fun HeightSpacer(height: Dp) {
    Spacer(modifier = Modifier.height(height))
}

@Composable
fun WidthSpacer(width: Dp) {
    Spacer(modifier = Modifier.width(width))
}

@Composable
fun HorSpacerLine(
    height: Dp = 1.dp,
    color: Color = colorResource(id = R.color.color_f6f6f6),
    startPadding: Dp = Dimens.dp0,
    endPadding: Dp = Dimens.dp0,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier and the padding come before fillMaxWidth, so the coloured bar fills
    // only the width left after the insets. For example, a 16.dp startPadding with a 0 endPadding
    // starts the bar 16.dp in.
    Spacer(
        modifier = modifier
            .padding(start = startPadding, end = endPadding)
            .then(
                Modifier
                    .fillMaxWidth()
                    .height(height = height)
                    .background(color = color)
            )
    )
}

@Composable
fun VerSpacerLine(
    width: Dp = 1.dp,
    color: Color = Color.DarkGray,
    modifier: Modifier = Modifier,
) {
    // Width and fillMaxHeight come before the caller's modifier and the background comes after it,
    // so padding passed in modifier shrinks the painted area inside the line's box.
    Spacer(
        modifier = Modifier
            .width(width = width)
            .fillMaxHeight()
            .then(modifier)
            .background(color = color)
    )
}

@Composable
fun getActivityByLocalContext(): ComponentActivity {
    // The composition's context must itself be a ComponentActivity; any other context makes this
    // cast throw ClassCastException.
    return (LocalContext.current) as ComponentActivity
}
