package modifier

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import app.theme.ColorPalette
import app.theme.TextSizes

/**
 * A centred secondary-colour line standing in for a list's content while it has none (empty data
 * or still loading).
 */
@Composable
fun LoadingText(modifier: Modifier = Modifier, text: String) {
    Text(
        text = text,
        modifier = modifier,
        style = TextStyle(color = ColorPalette.textSecondary, fontSize = TextSizes.sp14, textAlign = TextAlign.Center)
    )
}
