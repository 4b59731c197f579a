/*
 * Holds a title and a number as a pair, each with its own default text style, plus an interval
 * that defaults to Dimens.dp2 and an optional tag that can be of any type.
 */
package overseer2

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import app.theme.Dimens
import app.theme.TextSizes

data class Label(
    val title: String = "",
    val number: String = "",
    val titleStyle: TextStyle = TextStyle(
        color = Color(0xFF555A68),
        fontSize = TextSizes.sp12,
        fontWeight = FontWeight.Normal
    ),
    val numberStyle: TextStyle = TextStyle(
        color = Color(0xFF1868FE),
        fontSize = TextSizes.sp18,
        fontWeight = FontWeight.Medium
    ),
    val interval: Dp = Dimens.dp2,
    val tag: Any? = null
)
