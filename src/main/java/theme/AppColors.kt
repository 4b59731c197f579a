package theme

import androidx.compose.ui.graphics.Color
import app.theme.ColorPalette

/** Colour roles of the Compose screens, drawn from the app's palette. */
object AppColors {
    /** The object itself, for callers that read it as AppColors.current. */
    val current: AppColors get() = this

    val background = ColorPalette.argb4294309365
    val pageBackground = ColorPalette.argb4294309365
    val surface = ColorPalette.argb4294967295
    val textPrimary = ColorPalette.argb4281545523
    val textColor = ColorPalette.argb4281545523
    val sectionTitleColor = ColorPalette.argb4281545523
    val labelColor = ColorPalette.argb4284900966
    val textSecondary = ColorPalette.argb4288256409
    val divider = ColorPalette.argb4293848814
    val dividerColor = ColorPalette.argb4293848814
    val buttonBackground = ColorPalette.argb4279728126
    val newShopTag = ColorPalette.argb4279728126
    val oldShopTag = ColorPalette.argb4294940928
    val gradientMiddle: Color = ColorPalette.argb4293522175
}
