package app.theme

import androidx.compose.ui.graphics.Color

/** The colours of [ColorPalette] under the name some screens import, read as calls. */
object MainColors {
    fun black(): Color = ColorPalette.black
    fun pageBackground(): Color = ColorPalette.pageBackground
    fun primary(): Color = ColorPalette.primary
    fun whiteAlias(): Color = ColorPalette.whiteAlias
}
