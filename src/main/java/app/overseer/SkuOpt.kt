/*
 * Describes one option by name, with optional unit, text, field name, type and regex; the keyboard
 * type defaults to Text.
 */
package app.overseer

import androidx.compose.ui.text.input.KeyboardType

data class SkuOpt(
    val name: String,
    val nameUnit: String? = null,
    val isEnable: Boolean = true,

    val text: String? = null,
    val fieldName: String? = null,
    val type: Int? = null,
    val regex: Regex? = null,
    val keyboardType: KeyboardType = KeyboardType.Text
)
