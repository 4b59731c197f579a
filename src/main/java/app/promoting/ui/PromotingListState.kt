/*
 * Holds the promotion list screen's state and the values derived from it. Each derived property is
 * computed once from the constructor values, so a `copy()` recomputes it. `cancelableIds` depends
 * on `currentTimeMillis` and only changes when a new state carries a newer time. `listRequest`
 * turns empty filter strings into null so unset filters are left out of the query, and it always
 * asks for page `next` with `pageSize` rows.
 */
package app.promoting.ui

import app.mvi.ScreenState
import app.util.isWithinValidity
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.SomeonePromoting
import com.valtaza.agent.modules.SomeonePromotingListRequest

/**
 * 推广列表页 MVI 状态
 */
data class PromotingListState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val keyword: String = "",
    val startDate: String = "",
    val endDate: String = "",
    val next: Int = 1,
    val pageSize: Int = 10,
    val canCreate: Boolean = false,
    /** 当前已加载展示的推广记录 */
    val records: List<SomeonePromoting> = emptyList(),
    /** 是否正在取消某条推广 */
    val canceling: Boolean = false,
    /** 用于有效期校验的当前时间毫秒时间戳 */
    val currentTimeMillis: Long = System.currentTimeMillis(),
    /** 当前列表请求的 id */
    val listRequestId: String? = null,
) : ScreenState {
    /** 是否有记录 */
    val hasRecords: Boolean = records.isNotEmpty()
    /** 是否不在取消中 */
    val notCanceling: Boolean = !canceling

    /**
     * 当前时间下可取消的记录 id 集合（忽略 id 为空的记录）
     */
    val cancelableIds: Set<Int> = records
        .filter { isWithinValidity(it.can_cancel, it.end_date, currentTimeMillis, it.end_time) }
        .mapNotNull { it.id }
        .toSet()

    /** 日期展示 hint */
    val dateHint: String =
        if (startDate.isEmpty()) "" else StringUtils.getString(R.string.promoting_date_hint, startDate, endDate)

    /** 列表查询请求，空字符串按 null 传入 */
    val listRequest: SomeonePromotingListRequest =
        SomeonePromotingListRequest(
            keyword.ifEmpty { null }, startDate.ifEmpty { null }, endDate.ifEmpty { null }, next, pageSize
        )

    /**
     * Prints only the constructor properties. The derived values are left out because each follows
     * from them.
     */
    override fun toString(): String =
        "SomeonePromotingState(loading=" + loading + ", loadMoreEnable=" + loadMoreEnable + ", keyword=" + keyword +
            ", startDate=" + startDate + ", endDate=" + endDate + ", next=" + next + ", pageSize=" + pageSize +
            ", canCreate=" + canCreate + ", records=" + records + ", canceling=" + canceling +
            ", currentTimeMillis=" + currentTimeMillis + ", listRequestId=" + listRequestId + ")"
}
