/*
 * Bundles a line's height, background colour and path effect into one value with data-class
 * equality.
 */
package app.widgets.indexbar

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.unit.Dp

data class LineParameters(
    val height: Dp,
    val backgroundColor: Color,
    val pathEffect: PathEffect
)
