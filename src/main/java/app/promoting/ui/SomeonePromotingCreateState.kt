/*
 * Immutable state for the promoting create screen: a date range, one promoter and several
 * companions picked from two paged option lists, a remark and a created flag. Each list keeps its
 * own next-page number (starting at 1), a loading flag and a finished flag.
 */
package app.promoting.ui

import app.mvi.ScreenState
import com.valtaza.agent.modules.SomeonePromotingOption

data class SomeonePromotingCreateState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val startDate: String = "",
    val endDate: String = "",
    val promoter: SomeonePromotingOption? = null,
    val promoterOptions: List<SomeonePromotingOption> = emptyList(),
    val promoterNext: Int = 1,
    val promoterLoading: Boolean = false,
    val promoterLoadFinished: Boolean = false,
    val companionKeyword: String = "",
    val companionOptions: List<SomeonePromotingOption> = emptyList(),
    val companionNext: Int = 1,
    val companionLoading: Boolean = false,
    val companionLoadFinished: Boolean = false,
    val selectedCompanions: List<SomeonePromotingOption> = emptyList(),
    val remark: String = "",
    val created: Boolean = false,
) : ScreenState {
    /**
     * Dates are compared as strings, so ordering is lexical. The check fails on an empty date or
     * on a promoter with no uid.
     */
    fun isValid(): Boolean {
        val today = todayMidnight()
        return startDate.isNotEmpty() &&
            endDate.isNotEmpty() &&
            startDate >= today &&
            endDate >= today &&
            endDate >= startDate &&
            promoter?.uid != null
    }
}
