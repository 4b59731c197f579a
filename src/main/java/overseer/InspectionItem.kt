/*
 * Immutable description of one inspection cell: its text or channel list, unit, alignment, width,
 * type, field and office id, each with a default.
 */
package overseer

import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.Dp
import app.theme.Dimens
import com.valtaza.agent.api.data.ReportChannel

data class InspectionItem(
    val text: String? = null,
    val texts: List<ReportChannel>? = null,
    val unit: String? = null,
    val alignment: Alignment = Alignment.Center,
    val widthDp: Dp = Dimens.dp100,
    val type: InspectionType = InspectionType.TypeOne,
    val field: String? = null,
    val office_id: Int? = null,
)
