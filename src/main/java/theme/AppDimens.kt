package theme

import androidx.compose.ui.unit.Dp
import app.theme.Dimens

/** Sizes read as AppDimens, from the app's [Dimens]. */
object AppDimens {
    val horizontalPadding: Dp = Dimens.dp15
    val spacing: Dp = Dimens.dp10
    val textPadding: Dp = Dimens.dp10
    val cornerRadius: Dp = Dimens.dp8
    val dividerThickness: Dp = Dimens.dp0_5
}

/** Sizes read as DimensionsConfig, called as functions. */
object DimensionsConfig {
    fun closeIconPadding(): Dp = Dimens.dp15
    fun titleSpacing(): Dp = Dimens.dp15
    fun panelSpacing(): Dp = Dimens.dp15
    fun contentPadding(): Dp = Dimens.dp15
    fun dividerSpacing(): Dp = Dimens.dp10
    fun itemSpacing(): Dp = Dimens.dp10
    fun listMaxHeight(): Dp = Dimens.dp340
    fun listBottomSpacing(): Dp = Dimens.dp20
    fun bottomBarSpacing(): Dp = Dimens.dp10
}

/** Sizes read as CellKind.instance. */
object CellKind {
    val instance: CellKind get() = this

    val spacing: Dp = Dimens.dp10
}
