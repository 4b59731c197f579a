/*
 * Hard-codes dp values instead of reading Dimens. Members written as functions and as properties
 * are both plain constants, so either form returns the same number on every call.
 */
package theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Spacing and sizes of the Compose screens, read as properties or called as functions. */
object AppSpacing {
    /**
     * Zero elevation leaves any sheet that uses this value flat, with no shadow.
     */
    val sheetElevation = 0.dp
    val buttonMargin = 16.dp
    val buttonCorner = 22.dp
    val buttonTextPadding = 12.dp
    val contentPadding = 12.dp
    val itemSpacing = 10.dp

    fun small(): Dp = 8.dp
    fun medium(): Dp = 12.dp
    fun lineWidth(): Dp = 0.5.dp
    fun dividerHeight(): Dp = 0.5.dp
    fun rowSpacing(): Dp = 0.5.dp
    fun cornerRadius(): Dp = 8.dp
    fun columnWidth(): Dp = 80.dp
    fun headerTopPadding(): Dp = 10.dp
    fun headerSpacing(): Dp = 10.dp
    fun tabHorizontalPadding(): Dp = 12.dp
    fun tabVerticalPadding(): Dp = 6.dp
    fun tabsGap(): Dp = 10.dp
    fun listGap(): Dp = 10.dp
}
