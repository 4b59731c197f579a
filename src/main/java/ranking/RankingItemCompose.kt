/*
 * Draws one ranking entry as a row with the title first and the text after it. The children are
 * vertically centred and packed from the start. Both texts are 11sp at normal weight, and they
 * differ only in palette colour. The caller's modifier applies to the row and not to either text.
 */
package ranking

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.ColorPalette
import app.theme.TextSizes

@Composable
fun RankingItemCompose(modifier: Modifier = Modifier, state: RankingItemState) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = state.title, style = TextStyle(
                color = ColorPalette.instance.argb4278190104,
                fontSize = TextSizes.instance.sp11,
                fontWeight = FontWeight.Normal
            )
        )
        Text(
            text = state.text, style = TextStyle(
                color = ColorPalette.instance.argb4294389837,
                fontSize = TextSizes.instance.sp11,
                fontWeight = FontWeight.Normal
            )
        )
    }
}
