/*
 * Immutable description of one option row: name and selection, a field/subField pair with optional
 * value, an optional reason input with its hint, type, filter and keyboard, and an optional second
 * option.
 */
package app.overseer

import androidx.compose.ui.Alignment
import androidx.compose.ui.text.input.KeyboardType
import kotlin.text.Regex

/**
 * Every property has a default, so an item can be built by naming only the fields that differ.
 */
data class OptItem(
    val name: String = "",
    val isSelected: Boolean = false,
    val field: String = "",
    val subField: String = "",
    val value: String? = null,
    val isEnable: Boolean = true,
    val alignment: Alignment.Vertical = Alignment.CenterVertically,
    val showReason: Boolean = false,
    val reason: String? = null,
    val reasonHint: String = "",
    val reasonType: TerminalType = TerminalType.NormalType,
    val reasonFilterRegex: Regex? = null,
    val reasonKeyboardType: KeyboardType = KeyboardType.Text,
    val showSecondOpt: Boolean = false,
    val opt: OptionItem? = null
)
