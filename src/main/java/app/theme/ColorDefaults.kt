/*
 * Holds a shared white Compose Color constant for theme code.
 */
package app.theme

import androidx.compose.ui.graphics.Color

object ColorDefaults {
    val white = Color(0xffffffff)
}
