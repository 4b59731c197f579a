/*
 * Draws the button as styled text, with the pill shape and behaviour built up through the modifier
 * chain.
 */
package component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import app.theme.ColorPalette
import app.theme.TextSizes
import modifier.click

/**
 * A full pill-shaped button: the margins sit outside the pill, the paddings inside it. While
 * enabled is false it is faded and taps do nothing.
 */
@Composable
fun ConfirmButton(
    text: String,
    enabled: Boolean,
    marginTop: Dp,
    marginBottom: Dp,
    marginStart: Dp,
    marginEnd: Dp,
    paddingHorizontal: Dp,
    paddingVertical: Dp,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Modifier order carries the layout: the first padding is the outer margin, clip then shapes
    // what follows, and the background fills only the pill. The click area matches the pill, and
    // the last padding sits inside the colour. Disabled, the primary colour drops to 50% alpha and
    // the click is switched off.
    Text(
        text = text,
        modifier = modifier
            .padding(start = marginStart, top = marginTop, end = marginEnd, bottom = marginBottom)
            .clip(CircleShape)
            .background(if (enabled) ColorPalette.primary else ColorPalette.primary.copy(alpha = 0.5f))
            .click(enabled = enabled) { onClick() }
            .padding(horizontal = paddingHorizontal, vertical = paddingVertical),
        style = TextStyle(
            color = ColorPalette.whiteAlias,
            fontSize = TextSizes.sp16,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
    )
}
