/*
 * Describes a table column header: its title, the icon resource ids for the unselected and
 * selected states, and the text style for each state.
 */
package app.checkstore

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.ColorPalette
import app.theme.TextSizes

/**
 * Both styles default to the same 12sp normal style in the primary text color, read from
 * ColorPalette.current when the instance is built.
 */
data class TableConfig(
    val title: String = "",
    val selectIconNor: Int = 0,
    val selectIconSel: Int = 0,
    val selStyle: TextStyle = TextStyle(
        color = ColorPalette.current.textPrimary,
        fontSize = TextSizes.instance.sp12,
        fontWeight = FontWeight.Normal
    ),
    val norStyle: TextStyle = TextStyle(
        color = ColorPalette.current.textPrimary,
        fontSize = TextSizes.instance.sp12,
        fontWeight = FontWeight.Normal
    ),
) {
    /**
     * The output is labelled "Table", not with the class name.
     */
    override fun toString(): String =
        "Table(title=$title, selectIconNor=$selectIconNor, selectIconSel=$selectIconSel, selStyle=$selStyle, norStyle=$norStyle)"
}
