/*
 * Holds one header action: color, label, optional drawable resource id, numeric type and enabled
 * flag.
 */
package app.overseer

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color

data class HeaderActionItem(
    val color: Color,
    val name: String,
    @DrawableRes
    val icon: Int?,
    val type: Int,
    val isEnable: Boolean,
)
