/*
 * Immutable screen state for a paged list of expiring items, with the total text and the next
 * page's request body derived from it.
 */
package app.coupons

import app.mvi.ScreenState
import app.util.formatTotal
import app.util.CommonUtils.intToStringOr
import com.valtaza.agent.api.data.ExpiredBody
import com.valtaza.agent.api.data.ExpiredItem
import com.valtaza.agent.api.data.ExpiredTotal

data class Coupons7DayState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val list: List<ExpiredItem> = emptyList(),
    val pageSize: Int = 20,
    val next: Int = 0,
    val updateText: String = "",
    val total: ExpiredTotal? = null,
) :ScreenState{
    /**
     * Body properties are left out of equals and copy parameters but are recomputed on every copy;
     * "0" is passed as the fallback for a null total or count.
     */
    val totalText = intToStringOr(total?.count, "0").formatTotal()
    /**
     * Rebuilt from next and pageSize on each copy, so a state with a new next yields the request
     * for the following page.
     */
    val body = ExpiredBody(next, pageSize)
}
