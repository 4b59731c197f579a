/*
 * Pairs a string with the TextStyle it is drawn in.
 */
package coupon

import androidx.compose.ui.text.TextStyle

data class TextResult(
    val text: String,
    val style: TextStyle
)
