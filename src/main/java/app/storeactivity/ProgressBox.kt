/*
 * Draws a horizontal progress bar: a Box holds one bar that fills its full height and the given
 * fraction of its width. The bar has rounded ends and a left-to-right gradient through the given
 * colors.
 */
package app.storeactivity

import androidx.annotation.FloatRange
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

@Composable
fun ProgressBox(
    modifier: Modifier = Modifier,
    @FloatRange(0.0, 1.0) fraction: Float = 0.0f,
    colors: List<Color> = listOf(Color(0xFFFF43D9), Color(0xFFFC7600)),
) {
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // The bar is sized from the Box's constraints, so a fraction of 0.5 in a 200dp-wide Box
        // gives a 100dp bar. TopStart keeps the bar anchored at the start edge as it grows.
        Spacer(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(fraction)
                .clip(CircleShape)
                .background(Brush.horizontalGradient(colors))
        )
    }
}
