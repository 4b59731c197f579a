package app.theme

import androidx.compose.ui.unit.sp

/**
 * Here sp is screen width over 357 times the system font scale. At 1080 px wide and scale 1.3,
 * sp16 is about 63 px.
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
}
