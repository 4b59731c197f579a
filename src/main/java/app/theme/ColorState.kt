package app.theme

import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color

@Stable
class ColorState(main: Color) {
    /**
     * Reads of main inside a composable go through this state and subscribe the caller to it.
     */
    private val colorState = mutableStateOf(main)
    val main: Color
        get() {
            return colorState.value
        }
}
