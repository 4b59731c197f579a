/*
 * Draws a full-width, pill-shaped "next" button on a white, padded strip. The button is always
 * drawn. When enabled is false it shows orange at 30% alpha and ignores taps, so callers only need
 * to pass a flag such as isSubmittable.
 */
package app.promoting.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import com.valtaza.agent.R
import modifier.clickNoEffect

@Composable
fun SomeonePromotingSignInSubmitButton(
    enabled: Boolean,
    onClick: () -> Unit
){
    // One base colour serves both states; the disabled look is only an alpha copy of it.
    val orange = ColorPalette.orange

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(ColorPalette.white)
            .padding(horizontal = Dimens.dp27, vertical = Dimens.dp10)
    ) {
        // Clip comes before background, so the fill takes the circle shape. Padding is last, so
        // the 8dp lies inside the coloured, tappable pill. The enabled check runs inside the click
        // handler, so a disabled pill still takes taps but drops them.
        Text(
            text = stringResource(R.string.action_next),
            modifier = Modifier
                .fillMaxWidth()
                .clip(CircleShape)
                .background(if (enabled) orange else orange.copy(alpha = 0.3f))
                .clickNoEffect { if (enabled) onClick() }
                .padding(vertical = Dimens.dp8),
            style = TextStyle(
                color = ColorPalette.white,
                fontSize = TextSizes.sp15,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center
            )
        )
    }
}
