/*
 * Builds a pill-shaped, full-width text button whose look depends entirely on enabled. When
 * enabled, it has a 4dp shadow tinted with enableShadowColor and the enableGradientColors fill.
 * When disabled, it has zero elevation and a flat disableColor. The click modifier gets the same
 * flag, so appearance and clickability stay in step. The default colours come from resources, so
 * they are resolved during composition.
 */
package modifier

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.Dimens
import app.theme.TextSizes
import com.valtaza.agent.R

/**
 * A full-width pill button: the text centred on a horizontal gradient, with a coloured shadow
 * under it. A disabled button is grey and takes no clicks.
 */
@Composable
fun RoundShapeButton(
    text: String,
    modifier: Modifier = Modifier,
    textColor: Color = Color.White,
    enabled: Boolean = true,
    enableGradientColors: List<Color> = listOf(
        colorResource(id = R.color.color238045),
        colorResource(id = R.color.colorDD9376)
    ),
    enableShadowColor: Color = colorResource(id = R.color.color139854_15),
    disableColor: Color = Color(0xFFCCCCCC),
    onClick: () -> Unit
) {
    // Corners at 50 percent make both ends semicircles whatever the height, which comes from the
    // text plus 12dp of vertical padding.
    val shape = RoundedCornerShape(percent = 50)
    // Order matters here: shadow comes before clip, so it falls outside the pill. The background
    // comes after clip, so the fill keeps the rounded ends. Click comes before padding, so the
    // padded area is part of the touch target. The disabled fill is a two-stop gradient of one
    // colour, which paints flat.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .shadow(
                elevation = if (enabled) Dimens.instance.dp4 else Dimens.instance.dp0,
                shape = shape,
                ambientColor = enableShadowColor,
                spotColor = enableShadowColor
            )
            .clip(shape)
            .background(
                if (enabled) Brush.horizontalGradient(enableGradientColors)
                else Brush.horizontalGradient(listOf(disableColor, disableColor))
            )
            .click(enabled = enabled) { onClick() }
            .padding(vertical = Dimens.instance.dp12),
        contentAlignment = Alignment.Center
    ) {
        // The text colour does not change with enabled; only the background and shadow mark the
        // disabled state.
        Text(
            text = text,
            style = TextStyle(color = textColor, fontSize = TextSizes.instance.sp16, fontWeight = FontWeight.Bold)
        )
    }
}
