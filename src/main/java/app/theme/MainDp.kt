package app.theme

import androidx.compose.ui.unit.Dp

/** The sizes of [Dimens] under the name some screens import. */
object MainDp {
    val dp13: Dp get() = Dimens.dp13
    val dp15: Dp get() = Dimens.dp15
    val dp16: Dp get() = Dimens.dp16
    val dp21: Dp get() = Dimens.dp21
    val dp25: Dp get() = Dimens.dp25
    val lineWidth: Dp get() = Dimens.lineWidth
}
