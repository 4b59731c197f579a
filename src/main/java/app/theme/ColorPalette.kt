/*
 * Keeps the app's Jetpack Compose colours as constants of one singleton object. It starts with a
 * table of opaque and translucent colours, each named by the decimal form of its 32-bit ARGB
 * value, then a long set of role and value names that mostly copy an entry of that table. The
 * object's properties are set once, top to bottom, when the object is first touched, so an alias
 * must come after the entry it copies. Functions among the names read their property at call time
 * instead. Where two Kotlin names would give members the same JVM method name, @JvmName gives one
 * of them a distinct name for Java callers, and Kotlin callers keep the plain name.
 */
package app.theme

import androidx.compose.ui.graphics.Color

// Each property name holds the color's ARGB value in decimal.
object ColorPalette {
    /** The object itself, for callers that read it as ColorPalette.instance. */
    val instance: ColorPalette get() = this


    /**
     * How a name is formed: 0xFFF3F3F3 is 0xFF000000 (4278190080, the opaque-black base) plus
     * 0xF3F3F3 (15987699), giving 4294177779. To name a new opaque colour, add its 24-bit RGB to
     * 4278190080.
     */
    val argb4294177779 = Color(0xFFF3F3F3)
    val argb4285098350 = Color(0xFF69696E)
    val argb4282006076 = Color(0xFF3A3A3C)
    val argb4282612731 = Color(0xFF437BFB)
    val argb4293521660 = Color(0xFFE9F0FC)
    val argb4294507005 = Color(0xFFF8F9FD)
    val argb4284703587 = Color(0xFF636363)
    val argb4294638075 = Color(0xFFFAF9FB)
    val argb4291696931 = Color(0xFFCE1923)
    val argb4294936458 = Color(0xFFFF878A)
    val argb4294907449 = Color(0xFFFF1639)
    val argb4294032973 = Color(0xFFF1BE4D)
    val argb4278216188 = Color(0xFF0065FC)
    val argb4278706930 = Color(0xFF07E2F2)
    val argb4294051779 = Color(0xFFF207C3)
    val argb4294962913 = Color(0xFFFFEEE1)
    /**
     * Same RGB as the entry above with alpha 0x29 (41 of 255, about 16% opacity), so its name is
     * 41 × 16777216 + 0xFFEEE1 = 704638689. A literal whose top byte is under 0x80 fits an Int and
     * goes to Compose's Color(Int). The 0xFF… literals are Longs and go to Color(Long), and both
     * overloads read the value as ARGB.
     */
    val argb704638689 = Color(0x29FFEEE1)
    val argb4294967295 = Color(0xFFFFFFFF)
    /**
     * Aliases the white entry just above. It copies the Color value when the object initializes,
     * so it must stay below its source, and editing the white literal changes this alias too.
     */
    val whiteAlias = argb4294967295
    val argb4294966782 = Color(0xFFFFFDFE)
    val argb4294434764 = Color(0xFFF7DFCC)
    val argb4294901245 = Color(0xFFFEFDFD)
    val argb4278420467 = Color(0xFF0383F3)
    val argb4292796126 = Color(0xFFDEDEDE)
    val argb4294769916 = Color(0xFFFCFCFC)
    val argb4294673442 = Color(0xFFFB8422)
    val argb4294046193 = Color(0xFFF1F1F1)
    val argb4282355703 = Color(0xFF3F8FF7)
    val argb4294901760 = Color(0xFFFF0000)
    val argb4285098345 = Color(0xFF696969)
    val argb4282685687 = Color(0xFF4498F7)
    val argb4282950136 = Color(0xFF48A1F8)
    val argb4279266027 = Color(0xFF106AEB)
    /**
     * Alpha 0xAB (171, about 67%) over 0x3C89F7: 171 × 16777216 + 3967479 = 2872871415.
     */
    val argb2872871415 = Color(0xAB3C89F7)
    val argb4291157499 = Color(0xFFC5DDFB)
    val argb4294940928 = Color(0xFFFF9900)
    val argb4294393663 = Color(0xFFF73F3F)
    val argb4293256677 = Color(0xFFE5E5E5)
    val argb4294572537 = Color(0xFFF9F9F9)
    val argb4290559164 = Color(0xFFBCBCBC)
    val argb4281149211 = Color(0xFF2D271B)
    val argb4286808963 = Color(0xFF838383)
    val argb4278190104 = Color(0xFF000018)
    val argb4294898674 = Color(0xFFFEF3F2)
    val argb4293200667 = Color(0xFFE50B1B)
    val argb4294884791 = Color(0xFFFEBDB7)
    val argb4294961071 = Color(0xFFFFE7AF)
    val argb4294957723 = Color(0xFFFFDA9B)
    val argb4293059298 = Color(0xFFE2E2E2)
    val argb4293066779 = Color(0xFFE3001B)
    /**
     * The red above at alpha 0x4D (77 of 255, about 30%): 77 × 16777216 + 0xE3001B = 1306722331.
     */
    val argb1306722331 = Color(0x4DE3001B)
    val argb4294014721 = Color(0xFFF17701)
    val argb4280334169 = Color(0xFF20B759)
    val argb4294375158 = Color(0xFFF6F6F6)
    val argb4294601741 = Color(0xFFFA6C0D)
    val argb4294936852 = Color(0xFFFF8914)
    val argb4294964725 = Color(0xFFFFF5F5)
    val argb4289638062 = Color(0xFFAEAEAE)
    val argb4278237075 = Color(0xFF00B793)
    val argb4288914088 = Color(0xFFA3A2A8)
    val argb4292401368 = Color(0xFFD8D8D8)
    val argb4286743170 = Color(0xFF828282)
    val argb4292138196 = Color(0xFFD4D4D4)
    /**
     * The gray 0xCCCCCC of argb4291611852 at alpha 0x7D (125, about 49%).
     */
    val argb2110573772 = Color(0x7DCCCCCC)
    val argb4294309365 = Color(0xFFF5F5F5)
    val argb4283716692 = Color(0xFF545454)
    val argb4292804634 = Color(0xFFDF001A)
    /**
     * Translucent blacks for layering: alpha 0x0F (15, about 6%) here and 0x5E (94, about 37%) on
     * the next entry, so each name is alpha × 16777216.
     */
    val argb251658240 = Color(0x0F000000)
    val argb1577058304 = Color(0x5E000000)
    val argb4293519849 = Color(0xFFE9E9E9)
    val argb4293717228 = Color(0xFFECECEC)
    val argb4293914607 = Color(0xFFEFEFEF)
    val argb4278231296 = Color(0xFF00A100)
    val argb4292664540 = Color(0xFFDCDCDC)
    val argb4284964070 = Color(0xFF675CE6)
    val argb4294111986 = Color(0xFFF2F2F2)
    val argb4283321682 = Color(0xFF4E4D52)
    val argb4294269729 = Color(0xFFF55B21)
    val argb4281248877 = Color(0xFF2EAC6D)
    val argb4294945538 = Color(0xFFFFAB02)
    val argb4294925824 = Color(0xFFFF5E00)
    val argb4279728126 = Color(0xFF1777FE)
    val argb4283124571 = Color(0xFF4B4B5B)
    val argb4294931968 = Color(0xFFFF7600)
    val argb4294440951 = Color(0xFFF7F7F7)
    val argb4284703334 = Color(0xFF636266)
    val argb4294835709 = Color(0xFFFDFDFD)
    val argb4294503662 = Color(0xFFF8ECEE)
    val argb4293285222 = Color(0xFFE65566)
    val argb4285821811 = Color(0xFF747373)
    val argb4279769112 = Color(0xFF181818)
    val argb4289901234 = Color(0xFFB2B2B2)
    val argb4291940817 = Color(0xFFD1D1D1)
    val argb4292936708 = Color(0xFFE10404)
    val argb4283058762 = Color(0xFF4A4A4A)
    val argb4282359039 = Color(0xFF3F9CFF)
    val argb4294824915 = Color(0xFFFDD3D3)
    /**
     * Opaque black, 0xFF000000 = 255 × 16777216 = 4278190080.
     */
    val argb4278190080 = Color(0xFF000000)
    val argb4289506476 = Color(0xFFACACAC)
    val argb4290887872 = Color(0xFFC1C0C0)
    val argb4292203989 = Color(0xFFD5D5D5)
    val argb4293454056 = Color(0xFFE8E8E8)
    val argb4294912297 = Color(0xFFFF2929)
    val argb4294928657 = Color(0xFFFF6911)
    val argb4293716971 = Color(0xFFECEBEB)
    val argb4294963949 = Color(0xFFFFF2ED)
    val argb4293326335 = Color(0xFFE6F5FF)
    /**
     * Alpha 0x0D (13) with blue 0x0F: 13 × 16777216 + 15 = 218103823.
     */
    val argb218103823 = Color(0x0D00000F)
    val argb4294705320 = Color(0xFFFC00A8)
    val argb4293190884 = Color(0xFFE4E4E4)
    val argb4282795333 = Color(0xFF464545)
    val argb4292411419 = Color(0xFFD9001B)
    val argb4292208383 = Color(0xFFD5E6FF)
    val argb4285229931 = Color(0xFF6B6B6B)
    val argb4278235534 = Color(0xFF00B18E)
    val argb4293271350 = Color(0xFFE61F36)
    val argb4278237799 = Color(0xFF00BA67)
    val argb4286241711 = Color(0xFF7ADBAF)
    val argb4285558896 = Color(0xFF707070)
    val argb4294506744 = Color(0xFFF8F8F8)
    val argb4286216826 = Color(0xFF7A7A7A)
    val argb4280647678 = Color(0xFF257FFE)
    val argb4280387056 = Color(0xFF2185F0)
    val argb4285164138 = Color(0xFF6A6A6A)
    val argb4292598747 = Color(0xFFDBDBDB)
    val argb4294919129 = Color(0xFFFF43D9)
    val argb4294735360 = Color(0xFFFC7600)
    val argb4294389837 = Color(0xFFF7304D)
    val argb4288980132 = Color(0xFFA4A4A4)
    val argb4288256409 = Color(0xFF999999)
    val argb4294901503 = Color(0xFFFEFEFF)
    val argb4293128447 = Color(0xFFE3F0FF)
    val argb4290690750 = Color(0xFFBEBEBE)
    val argb4294120982 = Color(0xFFF31616)
    val argb4281314413 = Color(0xFF2FAC6D)
    val argb4293586940 = Color(0xFFEAEFFC)
    /**
     * The dark blue 0x000018 of argb4278190104 at alpha 0x28 (40, about 16%).
     */
    val argb671088664 = Color(0x28000018)
    val argb4284900966 = Color(0xFF666666)
    val argb4284835173 = Color(0xFF656565)
    val argb4291220195 = Color(0xFFC6D2E3)
    val argb4294310399 = Color(0xFFF5F9FF)
    val argb4290427578 = Color(0xFFBABABA)
    /**
     * The gray 0x707070 of argb4285558896 at alpha 0x50 (80, about 31%).
     */
    val argb1349546096 = Color(0x50707070)
    val argb4291546326 = Color(0xFFCBCCD6)
    val argb4288387995 = Color(0xFF9B9B9B)
    val argb4293651435 = Color(0xFFEBEBEB)
    val argb4293787648 = Color(0xFFEE0000)
    val argb4293059299 = Color(0xFFE2E2E3)
    val argb4290953922 = Color(0xFFC2C2C2)
    val argb4288190616 = Color(0xFF989898)
    val argb4283215696 = Color(0xFF4CAF50)
    val argb4293324798 = Color(0xFFE6EFFE)
    val argb4291546059 = Color(0xFFCBCBCB)
    val argb4293263360 = Color(0xFFE60000)
    val argb4283321934 = Color(0xFF4E4E4E)
    val argb4294309881 = Color(0xFFF5F7F9)
    val argb4294960616 = Color(0xFFFFE5E8)
    val argb4293134627 = Color(0xFFE40923)
    val argb4281545523 = Color(0xFF333333)
    val argb4294139392 = Color(0xFFF35E00)
    val argb4284506726 = Color(0xFF606266)
    val argb4294962137 = Color(0xFFFFEBD9)
    val argb4294309884 = Color(0xFFF5F7FC)
    val argb4284374622 = Color(0xFF5E5E5E)
    val argb4287993237 = Color(0xFF959595)
    val argb4294898418 = Color(0xFFFEF2F2)
    val argb4290361785 = Color(0xFFB9B9B9)
    val argb4294965488 = Color(0xFFFFF8F0)
    val argb4293848814 = Color(0xFFEEEEEE)
    val argb4294963691 = Color(0xFFFFF1EB)
    val argb4294914835 = Color(0xFFFF3313)
    val argb4294957277 = Color(0xFFFFD8DD)
    val argb4294961369 = Color(0xFFFFE8D9)
    val argb4286151033 = Color(0xFF797979)
    val argb4291611852 = Color(0xFFCCCCCC)
    val argb4287598479 = Color(0xFF8F8F8F)
    val argb4293522175 = Color(0xFFE9F2FF)
    val argb4294962372 = Color(0xFFFFECC4)
    val argb4293410596 = Color(0xFFE83F24)
    val argb4290838557 = Color(0xFFC1001D)
    val argb4294243572 = Color(0xFFF4F4F4)
    val argb4294375417 = Color(0xFFF6F7F9)
    val argb4294965740 = Color(0xFFFFF9EC)
    val argb4292734975 = Color(0xFFDDEFFF)
    val argb4290303737 = Color(0xFFB8D6F9)
    val argb4294899944 = Color(0xFFFEF8E8)
    val argb4291809231 = Color(0xFFCFCFCF)
    val argb4293394407 = Color(0xFFE7FFE7)
    val argb4283352316 = Color(0xFF4EC4FC)
    val argb4286019447 = Color(0xFF777777)
    val argb4289243304 = Color(0xFFA8A8A8)
    val argb4280427042 = Color(0xFF222222)
    /**
     * Color.Transparent has zero alpha, like argb_0_0_0_0 and bgColor0000 further down, so any of
     * them draws nothing.
     */
    val transparent = Color.Transparent

    /**
     * Named by their hex ARGB value, as the dialog models (app.dialog.model) call them.
     */
    val Color_ff66D393 = Color(0xFF66D393)
    /**
     * Here the name is "Color_ff" followed by the RGB hex digits, so 0xFF000068 is written
     * Color_ff000068 rather than in decimal.
     */
    val Color_ff000068 = Color(0xFF000068)

    /** Role names the bill and card models (api.data) call: the theme blue and the gray text. */
    val primary = argb4279728126
    /**
     * Both names hold the theme blue 0xFF1777FE (4279728126). Color is a value class, so every
     * alias holds its own copy taken at initialization. Editing the table literal moves every
     * alias that copies it, but not a colour written as its own literal with the same value.
     */
    val BLUE_F9 = argb4279728126
    val textDescription = argb4288256409
    /**
     * Gray 0xFF999999 (4288256409). The secondary-text, hint and tab-unselected roles below copy
     * this same entry.
     */
    val GRAY_TEXT = argb4288256409

    /**
     * Role and value names the screens call. A name spelling a value holds that value (hex, decimal
     * ARGB, a,r,g,b or r,g,b parts, or CSS shorthand); role names take the palette's text, divider,
     * background, theme blue and status colours.
     */
    @get:JvmName("getArgb4278237799Upper") val Argb4278237799 = argb4278237799
    /**
     * These capitalised copies sit beside lowercase table entries. Kotlin getters capitalise the
     * first letter, so Argb4279728126 and argb4279728126 would both compile to getArgb4279728126.
     * The "Upper" JVM names keep the two methods apart.
     */
    @get:JvmName("getArgb4279728126Upper") val Argb4279728126 = argb4279728126
    @get:JvmName("getArgb4288256409Upper") val Argb4288256409 = argb4288256409
    @get:JvmName("getArgb4292203989Upper") val Argb4292203989 = argb4292203989
    @get:JvmName("getArgb4293651435Upper") val Argb4293651435 = argb4293651435
    val BACKGROUND = argb4294309365
    /**
     * BgColor would share getBgColor with the lowercase bgColor property, hence its own JVM name.
     * The bgColor() function does not clash, since its JVM name has no get prefix.
     */
    @get:JvmName("getBgColorUpper") val BgColor = argb4294309365
    @get:JvmName("getBlackUpper") val Black = argb4278190080
    val Black00 = argb4278190080
    val BlackH5 = argb4281545523
    /**
     * A colour written as its own literal instead of copying a table entry, so no table edit
     * changes it.
     */
    val Blue297ECE = Color(0xFF297ECE)
    val CARD_BACKGROUND = argb4294967295
    val CCDEE5 = Color(0xFFCCDEE5)
    val Color000000 = argb4278190080
    val Color828FA3 = Color(0xFF828FA3)
    val ColorEEEEF2 = Color(0xFFEEEEF2)
    val ColorERODetailGray = argb4288256409
    val ColorF6F8F8 = Color(0xFFF6F8F8)
    val ColorNumberText = argb4281545523
    val DescriptionTextColor = argb4288256409
    val Gray3 = argb4281545523
    val Gray88 = Color(0xFF888888)
    val Gray99 = argb4288256409
    val Grayffffff = argb4294967295
    val Grey04 = argb4288256409
    val PRIMARY = argb4279728126
    val PRIMARY_TEXT = argb4281545523
    /**
     * The same gray 0xFFF5F5F5 as the other page-background names. It needs its own JVM name
     * because the pageBackground property's getter is also getPageBackground.
     */
    @get:JvmName("getPageBackgroundUpper") val PageBackground = argb4294309365
    @get:JvmName("getPrimaryUpper") val Primary = argb4279728126
    val SECONDARY_TEXT = argb4288256409
    val TEXT_DARK = argb4281545523
    val TEXT_SECONDARY = argb4288256409
    val TotalText = argb4281545523
    /**
     * White gets its own JVM name for the same reason, set against the lowercase white property.
     */
    @get:JvmName("getWhiteUpper") val White = argb4294967295
    val White_F6F3F8 = Color(0xFFF6F3F8)
    val ZM_COLOR = argb4281545523
    val a5ac9de = Color(0xFF5AC9DE)
    val a767c6e = Color(0xFF767C6E)
    val accent = argb4279728126
    val accentColor = argb4279728126
    val activityCheckStoreCommonInnerSubTitleTextColor = argb4288256409
    val activityCheckStoreCommonInnerTitleTextColor = argb4281545523
    val activityCheckStoreRegimeFrameLineBackground = argb4293848814
    /**
     * Built on each call rather than once at initialization. The name lists r,g,b only (100 =
     * 0x64, 0 = 0x00, 200 = 0xC8), with alpha fixed at 0xFF.
     */
    fun argb100_0_200() = Color(0xFF6400C8)
    fun argb100_100_100() = Color(0xFF646464)
    val argb4279729668 = Color(0xFF177E04)
    val argb4293191416 = Color(0xFFE4E6F8)
    /**
     * All four parts are zero: fully transparent black.
     */
    val argb_0_0_0_0 = Color(0x00000000)
    val argb_4278190080 = argb4278190080
    val argb_4279728126 = argb4279728126
    val argb_4281545523 = argb4281545523
    val argb_4293066779 = argb4293066779
    val argb_4293651435 = argb4293651435
    val argb_4294111986 = argb4294111986
    val argb_4294898418 = argb4294898418
    val argb_4294967295 = argb4294967295
    /**
     * The name lists the a,r,g,b parts in decimal: 44 = 0x2C, 88 = 0x58, 91 = 0x5B, 88 = 0x58.
     */
    val argb_44_88_91_88 = Color(0x2C585B58)
    /**
     * Likewise 47 = 0x2F, 97 = 0x61, 28 = 0x1C, 126 = 0x7E, so alpha is about 18%.
     */
    val argb_47_97_28_126 = Color(0x2F611C7E)
    /**
     * Hex-named copies of table entries: ff333333 is the dark text gray 4281545523.
     */
    val argb__ff333333 = argb4281545523
    val argb__fff5f5f5 = argb4294309365
    val argb__fff5f7f6 = Color(0xFFF5F7F6)
    val argb_ff02ae89 = Color(0xFF02AE89)
    val argb_ff02cd78 = Color(0xFF02CD78)
    val argb_ff412feb = Color(0xFF412FEB)
    val argb_ff646565 = Color(0xFF646565)
    val argb_ff978064 = Color(0xFF978064)
    val argb_ff9f0317 = Color(0xFF9F0317)
    val argb_ffcdab02 = Color(0xFFCDAB02)
    val argb_ffdd524b = Color(0xFFDD524B)
    val argb_fffbb431 = Color(0xFFFBB431)
    val argb_ffff0000 = argb4294901760
    val argb_ffff5722 = Color(0xFFFF5722)
    val argb_ffff8837 = Color(0xFFFF8837)
    val argb_ffffffff = argb4294967295
    val arrowTintColor = argb4281545523
    val background = argb4294309365
    /**
     * A function returning the page-background gray. Unlike a property it reads the table entry on
     * every call, yet it gives the same value as the background property.
     */
    fun backgroundColor() = argb4294309365
    val badgeBackground = argb4293066779
    val badgeText = argb4294967295
    val barBackground = argb4294967295
    val bgColor = argb4294309365
    /**
     * A property and a function may share the name bgColor: the property compiles to getBgColor
     * and the function to bgColor, so the two do not clash.
     */
    fun bgColor() = argb4294309365
    val bgColor0000 = Color(0x00000000)
    val bgColor4293454056 = argb4293454056
    val bgColor4294309365 = argb4294309365
    val bgColor4294967295 = argb4294967295
    val bgF5 = argb4294309365
    val bgWhite = argb4294967295
    val bg_gary = argb4294309365
    val black = argb4278190080
    val black1 = argb4281545523
    fun blackAlias() = argb4278190080
    val blue = argb4279728126
    val blue1 = argb4279728126
    val blueAA = argb4279728126
    val bodyText = argb4281545523
    val bodyTextColor = argb4281545523
    val border = argb4293848814
    val borderColor = argb4293848814
    val brandBlue = argb4279728126
    val brandColor = argb4279728126
    val buttonColor = argb4279728126
    val buttonDisabled = argb4291611852
    val buttonEnabled = argb4279728126
    val c8a8c8d = Color(0xFF8A8C8D)
    val c_ff333334 = Color(0xFF333334)
    val cardBackground = argb4294967295
    val cardGradientBottom = argb4294967295
    /**
     * Top and middle are the same light blue 0xFFE9F2FF and bottom is white, so a gradient through
     * these three stops has only two distinct colours.
     */
    val cardGradientMiddle = argb4293522175
    val cardGradientTop = argb4293522175
    val cardTitle = argb4281545523
    val chipBackground = argb4294967295
    val clickable = argb4279728126
    val colorDivide = argb4293848814
    val colorMain = argb4279728126
    val colorStoreHeader = argb4281545523
    val colorStoreHighlight = argb4279728126
    val colorTheme = argb4279728126
    val colorTxtColor = argb4281545523
    val color_ff666666 = argb4284900966
    val color_main = argb4279728126
    val common_font_black = argb4281545523
    val contentTextColor = argb4281545523
    val countColor = argb4281545523
    val countTextColor = argb4281545523
    /**
     * Returns the object itself, as instance does; both reach the one palette.
     */
    val current: ColorPalette get() = this
    val dashLine = argb4293848814
    val dateBackground = argb4294967295
    val dateTextColor = argb4288256409
    val defaultBlackColor = argb4281545523
    val defaultTextColor = argb4281545523
    val descColor = argb4288256409
    val dialogGradientStart = argb4293522175
    val disabledBackground = argb4294309365
    val discountColor = argb4293200667
    val divider = argb4293848814
    /**
     * The function form of divider, the light gray 0xFFEEEEEE (4293848814) that the border, line
     * and outline names also copy.
     */
    fun divider() = argb4293848814
    val dividerColor = argb4293848814
    val f4f4f4 = argb4294243572
    val f686B6B = Color(0xFF686B6B)
    val ff323232 = Color(0xFF323232)
    val fieldBackgroundColor = argb4294967295
    val fieldBorderColor = argb4293848814
    val filledButton = argb4279728126
    val filledButtonBackground = argb4279728126
    val filledButtonText = argb4294967295
    val filterLabelColor = argb4284900966
    val font_darker_gray = argb4288256409
    /**
     * A Kotlin function called getGray would have the same JVM signature as the getter of the gray
     * property. Each of these six functions therefore takes a JVM name ending in Color, while
     * Kotlin callers still write getGray(). They read properties declared further down, which
     * works because a function body runs only when called, after initialization.
     */
    @JvmName("getGrayColor") fun getGray() = gray
    @JvmName("getLabelTextColorColor") fun getLabelTextColor() = labelTextColor
    @JvmName("getShadowColorColor") fun getShadowColor() = shadowColor
    @JvmName("getTextColorColor") fun getTextColor() = textColor
    @JvmName("getTextPrimaryColor") fun getTextPrimary() = textPrimary
    @JvmName("getValueTextColorColor") fun getValueTextColor() = valueTextColor
    val gold = argb4294032973
    val gradientBottom = argb4294967295
    /**
     * The property and function forms of the three gradient names return the same values: light
     * blue 0xFFE9F2FF at top and middle, white at bottom.
     */
    fun gradientBottom() = argb4294967295
    val gradientMiddle = argb4293522175
    fun gradientMiddle() = argb4293522175
    val gradientTop = argb4293522175
    fun gradientTop() = argb4293522175
    val gray = argb4288256409
    /**
     * Four names copying the green 0xFF20B759, the same entry that passTextColor and statusPass
     * copy.
     */
    val greeb = argb4280334169
    val greena = argb4280334169
    val greend = argb4280334169
    val greene = argb4280334169
    val grey400 = argb4288256409
    val headerBackground = argb4294967295
    val headerGradientStart = argb4293522175
    val headerTextColor = argb4281545523
    val highlight = argb4293066779
    val hintLabel = argb4288256409
    val hintTextColor = argb4288256409
    val imagePlaceholder = argb4291611852
    fun indicatorColor() = argb4279728126
    val inputBorder = argb4293848814
    val inputText = argb4281545523
    val itemBackground = argb4294967295
    val labelColor = argb4284900966
    val labelText = argb4284900966
    val labelTextColor = argb4284900966
    val lightGrayAlias = argb4288256409
    val line = argb4293848814
    val lineColor = argb4293848814
    val n400pri_main = argb4279728126
    val numberColor = argb4281545523
    val onAccent = argb4294967295
    /**
     * Orange 0xFFFF9900, also copied by orangea, pendingColor, statusChecking and gradeTagStart.
     */
    val orange = argb4294940928
    val orangea = argb4294940928
    val outline = argb4293848814
    val outlineButtonColor = argb4278190080
    val outlinedButton = argb4293848814
    val pageBackground = argb4294309365
    fun pageBackground() = argb4294309365
    val pageBg = argb4294309365
    val passBackground = argb4294309365
    val passTextColor = argb4280334169
    val pendingColor = argb4294940928
    val placeholder = argb4291611852
    val previewBackground = argb4294967295
    fun previewBackground() = argb4294967295
    val previousColor = argb4281545523
    val primaryButtonColor = argb4279728126
    val primaryVariant = argb4279728126
    /**
     * The red names copy 0xFFE50B1B. argb_ffff0000 instead copies pure red 0xFFFF0000, and
     * badgeBackground and highlight copy 0xFFE3001B, so editing one of these reds leaves the
     * others as they are.
     */
    val red = argb4293200667
    val red1 = argb4293200667
    val reda = argb4293200667
    val refuseColor = argb4293200667
    /**
     * scrim, shadow and shadowColor are three separate literals of black at alpha 0x33 (51, 20%),
     * so editing one does not change the other two.
     */
    val scrim = Color(0x33000000)
    val searchBarBackground = argb4294967295
    val searchFieldBackground = argb4294967295
    val secondary = argb4288256409
    val secondaryText = argb4288256409
    val shadow = Color(0x33000000)
    val shadowColor = Color(0x33000000)
    val statusChecking = argb4294940928
    val statusPass = argb4280334169
    val statusRefuse = argb4293200667
    val statusReject = argb4293200667
    val subTextColor = argb4288256409
    val summaryTextColor = argb4288256409
    val surface = argb4294967295
    val switchCheckedColor = argb4279728126
    val switchUncheckedColor = argb4291611852
    val tabSelected = argb4279728126
    val tabUnselected = argb4288256409
    fun tableBackgroundColor() = argb4294967295
    val text4 = argb4281545523
    val textBlack = argb4281545523
    val textBlue = argb4279728126
    val textColor = argb4281545523
    fun textColor() = argb4281545523
    val textColorTheme = argb4279728126
    val textContent = argb4281545523
    val textHint = argb4288256409
    val textHint2 = argb4288256409
    val textHint3 = argb4288256409
    val textLabel = argb4284900966
    val textLight = argb4294309365
    val textNormal = argb4281545523
    val textPrimary = argb4281545523
    fun textPrimary() = argb4281545523
    val textSecondary = argb4288256409
    fun textSecondary() = argb4288256409
    val textSubTitle = argb4288256409
    val textTitle = argb4281545523
    val textUnselected = argb4288256409
    val textWhite = argb4294967295
    val text_primary2 = argb4281545523
    val text_secondary2 = argb4288256409
    val text_secondary3 = argb4288256409
    val themeColor = argb4279728126
    val tipBackground = argb4294309365
    val tipColor = argb4288256409
    val tipText = argb4288256409
    val titleBarBackground = argb4294967295
    val titleText = argb4281545523
    val titleTextColor = argb4281545523
    val toolbarActionText = argb4281545523
    val toolbarActionTextColor = argb4281545523
    fun toolbarTitle() = argb4281545523
    val totalColor = argb4281545523
    val valueColor = argb4281545523
    val valueTextColor = argb4281545523
    val white = argb4294967295
    val white1 = argb4294967295
    val white100 = argb4294967295
    val whiteAlias40 = argb4294967295
    val whiteColor = argb4294967295
    val xFF00c176 = Color(0xFF00C176)
    val yellow = argb4294032973
    val bb13 = Color(0xBBBB1133)
    /**
     * Three-digit CSS shorthand, where each digit is doubled: bcd gives 0xBBCCDD and bf5 gives
     * 0xBBFF55, both fully opaque.
     */
    val bcd = Color(0xFFBBCCDD)
    val bf5 = Color(0xFFBBFF55)
    val contrast = argb4294967295
    /**
     * Start and end of the grade tag: orange 0xFFFF9900 to the pale orange 0xFFFFDA9B.
     */
    val gradeTagStart = argb4294940928
    val gradeTagEnd = argb4294957723
    val js = argb4279728126
    val top = argb4281545523

    /** Colours read under these names, as properties or called as functions. */
    val FF06323F = Color(0xFF06323F)
    val FFF7F3E3 = Color(0xFFF7F3E3)
    val FFF7F6F1 = Color(0xFFF7F6F1)
    val color33D27E = Color(0xFF33D27E)
    val colorE1E1E8 = Color(0xFFE1E1E8)
    val onAccentColor = argb4294967295
    val outlineColor = argb4293848814
    val failed = argb4293200667
    val text = argb4281545523
    val hintColor = argb4288256409
    val hintText = argb4288256409
    /**
     * These read properties, not the same-named functions: textPrimary without parentheses is the
     * property. So titleColor() returns 0xFF333333 and the next two return 0xFF999999.
     */
    fun titleColor() = textPrimary
    fun addressColor() = textSecondary
    fun signInTimeColor() = textSecondary
    /**
     * Returns the dividerColor property; the function and property of one name coexist for the
     * same reason as bgColor.
     */
    fun dividerColor() = dividerColor
    fun whiteAlias() = whiteAlias
    /**
     * A function named getArgb4278190080 would collide on the JVM with the getter of
     * argb4278190080, so each such function here carries an "Fn" JVM name. From Kotlin it is still
     * called getArgb4278190080().
     */
    @JvmName("getArgb4278190080Fn") fun getArgb4278190080() = argb4278190080
    @JvmName("getArgb4278190104Fn") fun getArgb4278190104() = argb4278190104
    @JvmName("getArgb4279728126Fn") fun getArgb4279728126() = argb4279728126
    @JvmName("getArgb4285558896Fn") fun getArgb4285558896() = argb4285558896
    @JvmName("getArgb4288256409Fn") fun getArgb4288256409() = argb4288256409
    @JvmName("getArgb4288914088Fn") fun getArgb4288914088() = argb4288914088
    @JvmName("getArgb4293066779Fn") fun getArgb4293066779() = argb4293066779
    @JvmName("getArgb4293586940Fn") fun getArgb4293586940() = argb4293586940
    @JvmName("getArgb4294967295Fn") fun getArgb4294967295() = argb4294967295
    /**
     * Returns the translucent dark blue 0x28000018, alpha 40 over 0x000018, the same value as the
     * argb671088664 property.
     */
    @JvmName("getArgb671088664Fn") fun getArgb671088664() = argb671088664
}
