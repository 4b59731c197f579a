package params

import com.valtaza.agent.activity.unboxing.data.UnBoxingOfficeRankParameter
import com.valtaza.agent.activity.unboxing.data.UnBoxingShopRankParameter
import com.valtaza.agent.activity.unboxing.data.UnBoxingUserRankParameter
import com.valtaza.agent.utils.PrefsCache

/**
 * The request behind UnBoxingMoreListActivity's ranking, kept in one instance: the rank type is
 * the signed-in identity, as UnBoxingActivity reads it (0 and 4 shops, 7 salesmen, 8 offices);
 * sort is the tag of the selected column; next is the page (0 the first). The sort index is the
 * one-based column to open on, here always its default, the first.
 */
class UnBoxingParamStore private constructor() {

    private var sort = 0
    private var next = 0
    private val sortIndex = DEFAULT_SORT_INDEX

    fun getRankType(): Int = PrefsCache.getUser()

    fun setSort(sort: Int) {
        this.sort = sort
    }

    fun setNext(next: Int) {
        this.next = next
    }

    fun isFirstPage(): Boolean = next == 0

    fun getSortIndex(): Int = sortIndex

    fun getDefaultSortIndex(): Int = DEFAULT_SORT_INDEX

    /**
     * The request body of the current rank type, ten rows a page; shops as UnBoxingViewModel asks
     * for them (no uid, hx 2, achieve 2). Null for another identity.
     */
    fun getParams(): Any? = when (getRankType()) {
        0, 4 -> UnBoxingShopRankParameter(null, sort, 2, 2, next, LIMIT)
        7 -> UnBoxingUserRankParameter(null, sort, next, LIMIT)
        8 -> UnBoxingOfficeRankParameter(sort, next, LIMIT)
        else -> null
    }

    object UnBoxingParamStoreInstance {
        private val instance = UnBoxingParamStore()

        fun getInstance(): UnBoxingParamStore = instance
    }

    private companion object {
        const val DEFAULT_SORT_INDEX = 1
        const val LIMIT = 10
    }
}
