/*
 * Holds fixed sp sizes in one object: numbered constants from 5 to 39 sp, then role names that
 * repeat those values, and getter-style functions that return them. Many role names share a value;
 * for example, body, bodySize and normal are all 14 sp. Each is a separate literal, so changing
 * one leaves the others as they are. The instance and current properties return the object itself.
 */
package app.theme

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * Silences the MagicNumber warning that the literal sp values below would raise.
 */
@Suppress("MagicNumber")
object TextSizes {
    /** The object itself, for callers that read it as TextSizes.instance. */
    val instance: TextSizes get() = this

    val sp5 = 5.sp
    val sp9 = 9.sp
    val sp10 = 10.sp
    val sp11 = 11.sp
    val sp12 = 12.sp
    val sp13 = 13.sp
    val sp14 = 14.sp
    val sp15 = 15.sp
    val sp16 = 16.sp
    val sp17 = 17.sp
    val sp18 = 18.sp
    val sp19 = 19.sp
    val sp20 = 20.sp
    val sp22 = 22.sp
    val sp23 = 23.sp
    val sp24 = 24.sp
    val sp26 = 26.sp
    val sp28 = 28.sp
    val sp30 = 30.sp
    val sp32 = 32.sp
    val sp36 = 36.sp
    val sp39 = 39.sp

    /** The object itself, for callers that read it as TextSizes.current. */
    val current: TextSizes get() = this

    /** Role names the screens read; each holds one of the sizes above. */
    val activitySpTextOverlay1 = 12.sp
    val badgeTextSize = 10.sp
    val body = 14.sp
    val bodySize = 14.sp
    val bodyTextSize = 14.sp
    /**
     * Without this JvmName, this getter and the one for button would both compile to getButton and
     * clash on the JVM.
     */
    @get:JvmName("getButtonUpper") val Button = 16.sp
    val button = 16.sp
    val buttonText = 16.sp
    val buttonTextSize = 16.sp
    val caption = 12.sp
    val cardTitleSize = 16.sp
    val defaultTextSize = 14.sp
    val fieldTextSize = 14.sp
    val Font12 = 12.sp
    val FONT_12 = 12.sp
    val headerTextSize = 14.sp
    val input = 14.sp
    val itemTextSize = 14.sp
    val label = 12.sp
    val labelSize = 12.sp
    val labelTextSize = 12.sp
    val large = 18.sp
    val linkTextSize = 12.sp
    val medium = 16.sp
    /**
     * mediumTextSize is 14 sp while medium is 16 sp, so the two names cannot be swapped for each
     * other.
     */
    val mediumTextSize = 14.sp
    val normal = 14.sp
    val numberSize = 18.sp
    val orderListFsContent1 = 12.sp
    val skuTextSize = 12.sp
    val small = 12.sp
    val smallText = 12.sp
    val status = 12.sp
    val summaryTextSize = 12.sp
    val tabFocused = 16.sp
    val tabTitle = 16.sp
    val tabUnfocused = 14.sp
    val text12 = 12.sp
    val text16 = 16.sp
    val TEXT_SIZE_14 = 14.sp
    val TEXT_SIZE_16 = 16.sp
    val textSize = 14.sp
    val textSize10 = 10.sp
    val textSize18 = 18.sp
    val textSizeNormal = 14.sp
    val textSmallest = 10.sp
    val tipLineHeight = 18.sp
    val tipTextSize = 12.sp
    val title = 16.sp
    val titleSize = 16.sp
    val titleTextSize = 16.sp
    val toolbarAction = 14.sp
    val toolbarActionTextSize = 14.sp
    val unitTextSize = 12.sp
    val valueSize = 18.sp

    /**
     * These functions return the same values as the matching properties; highlight returns large
     * (18 sp), and getValueTextSize returns normal (14 sp), not valueSize.
     */
    fun normal(): TextUnit = normal
    fun title(): TextUnit = title
    fun highlight(): TextUnit = large
    fun getValueTextSize(): TextUnit = normal

    /** Sizes read as getSp18 and getSp12(). */
    val getSp16 = sp16
    /**
     * These are plain properties despite the get prefix, so on the JVM their getters compile to
     * names such as getGetSp18.
     */
    val getSp18 = sp18
    val getSp24 = sp24
    val inputTextSize = sp14
    val lineHeight = sp24
    /**
     * The JvmNames keep these functions from colliding with the getSp10, getSp12, getSp14 and
     * getSp16 getters generated for the sp properties above.
     */
    @JvmName("getSp10Fn") fun getSp10(): TextUnit = sp10
    @JvmName("getSp12Fn") fun getSp12(): TextUnit = sp12
    @JvmName("getSp14Fn") fun getSp14(): TextUnit = sp14
    @JvmName("getSp16Fn") fun getSp16(): TextUnit = sp16
    val tipSize = sp12
}
