package app.widgets.indexbar

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.unit.Dp

/**
 * Data class, so equals and hashCode cover all three properties.
 */
data class LineParameters(
    val strokeWidth: Dp,
    val color: Color,
    val pathEffect: PathEffect
)
