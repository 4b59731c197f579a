package theme

import androidx.compose.ui.graphics.Color
import app.theme.ColorPalette

/** Colours read as AgentThemeDecor, from the app's [ColorPalette]. */
object AgentThemeDecor {
    val Color01: Color = ColorPalette.textPrimary
    val Color05: Color = ColorPalette.themeColor
    val Color10: Color = ColorPalette.pageBackground
}
