package app.theme

import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color

@Stable
class ColorState(backgroundColor: Color) {
    /**
     * Reads of color inside a composable go through this state and subscribe the caller to it.
     */
    private val colorState = mutableStateOf(backgroundColor)
    val color: Color
        get() {
            return colorState.value
        }
}
