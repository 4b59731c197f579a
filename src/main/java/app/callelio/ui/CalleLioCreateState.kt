/*
 * Immutable state for a create screen, holding a date range, the chosen leader, selected members,
 * vehicle type and remark. Leader and member options are loaded in pages, each with its own
 * next-page number, loading flag and finished flag. Member options also carry a search keyword.
 * The created flag marks a finished submission, and canSubmit decides when submission is allowed.
 */
package app.callelio.ui

import app.mvi.ScreenState
import com.valtaza.agent.modules.CalleLioOption
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class CalleLioCreateState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val startDate: String = "",
    val endDate: String = "",
    val leader: CalleLioOption? = null,
    val leaderOptions: List<CalleLioOption> = emptyList(),
    val leaderNext: Int = 1,
    val leaderLoading: Boolean = false,
    val leaderLoadFinished: Boolean = false,
    val memberKeyword: String = "",
    val memberOptions: List<CalleLioOption> = emptyList(),
    val memberNext: Int = 1,
    val memberLoading: Boolean = false,
    val memberLoadFinished: Boolean = false,
    val selectedMembers: List<CalleLioOption> = emptyList(),
    val vehicleType: Int? = null,
    val remark: String = "",
    val created: Boolean = false
) : ScreenState {
    val canSubmit: Boolean
        get() {
            // Today's date is formatted on every read as yyyy-MM-dd, so the plain string
            // comparisons below order dates correctly only if startDate and endDate use the same
            // zero-padded form.
            val todayDateStr = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
            return startDate.isNotEmpty() &&
                    endDate.isNotEmpty() &&
                    startDate >= todayDateStr &&
                    endDate >= todayDateStr &&
                    endDate >= startDate &&
                    leader?.uid != null &&
                    selectedMembers.isNotEmpty() &&
                    vehicleType != null
        }
}
