package appeal.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * A horizontal line of [thickness], inset by [startIndent] and [endIndent] from the row's edges.
 */
@Composable
fun Divider(color: Color, thickness: Dp, startIndent: Dp = 0.dp, endIndent: Dp = 0.dp) {
    androidx.compose.material.Divider(
        modifier = Modifier.padding(start = startIndent, end = endIndent),
        color = color,
        thickness = thickness,
    )
}
