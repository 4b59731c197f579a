/*
 * One audit action: its type, label text and filled flag, false by default.
 */
package appeal.ui

import androidx.compose.runtime.Stable

@Stable
data class AppealAuditActionItem(
    val type: AuditActionType,
    val text: String,
    val filled: Boolean = false
)
