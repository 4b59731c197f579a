/*
 * Confirmation dialog state: title, optional hint, typed text, chosen time, time-selector
 * visibility and a default maxLength of 50.
 */
package appeal.ui

import androidx.compose.runtime.Stable

@Stable
data class AppealAuditConfirmModel(
    val title: String = "",
    val inputHint: String? = null,
    val inputText: String = "",
    val selectedTime: String = "",
    val showTimeSelector: Boolean = false,
    val maxLength: Int = 50
)
