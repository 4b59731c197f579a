package overseer2

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes

/**
 * Every field has a default, so Label() alone gives an empty title and number in the preset
 * styles.
 */
data class Label(
    val title: String = "",
    val number: String = "",
    val titleStyle: TextStyle = TextStyle(
        color = ColorPalette.CORE_COLOR_FF555A68,
        fontSize = TextSizes.SP_12,
        fontWeight = FontWeight.Normal
    ),
    val numberStyle: TextStyle = TextStyle(
        color = ColorPalette.CORE_COLOR_FF1868FE,
        fontSize = TextSizes.SP_18,
        fontWeight = FontWeight.Medium
    ),
    val interval: Dp = Dimens.DP_2,
    val tag: Any? = null
)
