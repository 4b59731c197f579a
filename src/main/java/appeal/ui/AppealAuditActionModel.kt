/*
 * Wraps the ordered list of audit action items and defaults to no actions.
 */
package appeal.ui

import androidx.compose.runtime.Stable

@Stable
data class AppealAuditActionModel(
    val actions: List<AppealAuditActionItem> = emptyList()
)
