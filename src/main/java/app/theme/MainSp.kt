package app.theme

import androidx.compose.ui.unit.TextUnit

/** The text sizes of [TextSizes] under the name some screens import. */
object MainSp {
    val sp16: TextUnit get() = TextSizes.sp16
}
