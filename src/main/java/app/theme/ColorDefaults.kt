package app.theme

import androidx.compose.ui.graphics.Color

/**
 * ARGB with alpha 0xff, so fully opaque.
 */
val WHITE = Color(0xffffffff)
