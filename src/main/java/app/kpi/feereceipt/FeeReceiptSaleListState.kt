/*
 * Holds the fee-receipt sale list screen state (items, paging flags, search text, filter tab,
 * month) and derives a start-time label and the list request parameter from it; both are body
 * properties, so each copy() recomputes them.
 */
package app.kpi.feereceipt

import app.mvi.ScreenState
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.FeeReceiptProListParameter
import com.valtaza.agent.api.data.ProModel

data class FeeReceiptSaleListState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val list: List<ProModel> = emptyList(),

    val searchText: String? = null,
    val filters: List<String> = listOf(
        StringUtils.getString(R.string.all),
        StringUtils.getString(R.string.audit_approve),
        StringUtils.getString(R.string.pass)
    ),
    val filterType: Int? = null,
    val startTime: String? = null,
    val next: Int = 1,
) : ScreenState {
    /**
     * A null or empty start time shows the localized placeholder instead.
     */
    val displayStartTime = if (startTime.isNullOrEmpty())
        StringUtils.getString(R.string.event_start_time)
    else
        startTime
    val listParameter: FeeReceiptProListParameter = FeeReceiptProListParameter(
        keyword = searchText,
        // Maps the selected filter tab to the status value sent to the API
        status = when (filterType) {
            0 -> null
            1 -> 1
            // Index 2 sends status 3, while a null or any other index sends no status.
            2 -> 3
            else -> null
        },
        month = startTime,
        next = next,
    )
}
