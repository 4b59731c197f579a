package app.dialog.model

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.ColorPalette
import app.theme.TextSizes

/**
 * Every field has a default, so AloneDialogItem() is valid; type stays null unless a caller sets it.
 */
data class AloneDialogItem(
    val title: String = "",
    val text: String = "",
    val titleStyle: TextStyle = TextStyle(
        color = ColorPalette.Color_ff000068,
        fontSize = TextSizes.sp10,
        fontWeight = FontWeight.Normal,
    ),
    val textStyle: TextStyle = TextStyle(
        color = ColorPalette.Color_ff000068,
        fontSize = TextSizes.sp14,
        fontWeight = FontWeight.Normal,
    ),
    val type: Int? = null,
)
