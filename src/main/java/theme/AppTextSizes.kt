package theme

import androidx.compose.ui.unit.TextUnit
import app.theme.TextSizes

/** Text sizes of the Compose screens under the role names they read, from the app's [TextSizes]. */
object AppTextSizes {
    val bodySize: TextUnit = TextSizes.sp14
    val buttonSize: TextUnit = TextSizes.sp16
    val titleSize: TextUnit = TextSizes.sp16
}

/** Text sizes read as AppTypography. */
object AppTypography {
    val bodySize: TextUnit = TextSizes.sp14
}

/** Text sizes read as AppFontSizes. */
object AppFontSizes {
    val labelSize: TextUnit = TextSizes.sp12
    val valueSize: TextUnit = TextSizes.sp18
}

/** Text sizes read as FontSizes. */
object FontSizes {
    val small: TextUnit = TextSizes.sp12
    val normal: TextUnit = TextSizes.sp14
    val bodySize: TextUnit = TextSizes.sp14
    val medium: TextUnit = TextSizes.sp16
    val title: TextUnit = TextSizes.sp16
    val titleSize: TextUnit = TextSizes.sp16
    val sectionTitleSize: TextUnit = TextSizes.sp16
    val large: TextUnit = TextSizes.sp18
}

/** Text sizes read as AppTextStyles, as properties or called as functions. */
object AppTextStyles {
    val titleFontSize: TextUnit = TextSizes.sp16

    fun smallSize(): TextUnit = TextSizes.sp12
    fun bodySize(): TextUnit = TextSizes.sp14
    fun bodyFontSize(): TextUnit = TextSizes.sp14
    fun normalFontSize(): TextUnit = TextSizes.sp14
    fun headerFontSize(): TextUnit = TextSizes.sp14
}

/** Text sizes read as TextSizeConfig, called as functions. */
object TextSizeConfig {
    fun contentTextSize(): TextUnit = TextSizes.sp14
    fun titleTextSize(): TextUnit = TextSizes.sp16
}
