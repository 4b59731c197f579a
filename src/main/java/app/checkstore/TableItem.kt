/*
 * Holds one table cell: its text, its style (by default primary color, 12sp, normal weight) and an
 * optional icon resource id, which defaults to null.
 */
package app.checkstore

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.ColorPalette
import app.theme.TextSizes

data class TableItem(
    val value: String = "",
    val style: TextStyle = TextStyle(
        color = ColorPalette.current.textPrimary,
        fontSize = TextSizes.instance.sp12,
        fontWeight = FontWeight.Normal
    ),
    val icon: Int? = null
)
