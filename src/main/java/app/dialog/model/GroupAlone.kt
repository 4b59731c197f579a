/*
 * Describes one titled group of AloneDialogItem rows for a dialog; title and list split the width
 * by weight, 3 to 7 by default, and list defaults to null.
 */
package app.dialog.model

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.ColorPalette
import app.theme.TextSizes

data class GroupAloneDialogItem(
    val title: String = "",
    val style: TextStyle = TextStyle(
        color = ColorPalette.Color_ff66D393,
        fontSize = TextSizes.sp12,
        fontWeight = FontWeight.Normal,
    ),
    val titleWeight: Float = 3f,
    val listWeight: Float = 7f,
    val list: MutableList<AloneDialogItem>? = null,
    val isTitleLine: Boolean = false,
)
