/*
 * Holds one numeric figure with its description and unit as strings, each paired with its own text
 * style. Every field has a default, so an empty value with the stock bold 24sp number style needs
 * no arguments.
 */
package overseer

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.ColorPalette
import app.theme.TextSizes

data class OverseerItemDataSub(
    val number: String = "",
    val numberDes: String = "",
    val numberUnit: String = "",
    val numberStyle: TextStyle = TextStyle(
        fontSize = TextSizes.sp24,
        fontWeight = FontWeight.Bold,
        color = ColorPalette.argb4278237075
    ),
    val numberDesStyle: TextStyle = TextStyle(
        fontSize = TextSizes.sp14,
        fontWeight = FontWeight.Normal,
        color = ColorPalette.argb4288914088
    ),
    val numberUnitStyle: TextStyle = TextStyle(
        fontSize = TextSizes.sp12,
        fontWeight = FontWeight.Normal,
        color = ColorPalette.argb4288914088
    ),
)
