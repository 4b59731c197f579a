package app.checkstore

import app.mvi.ScreenState
import app.util.nullToDefaultInt
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.PendingStoreListResult
import com.valtaza.agent.api.data.TTableData

/**
 * 待审核门店页面状态
 * 负责维护页面状态
 * 计算门店统计数量
 * 构建统计表格数据
 */
data class PendingStoreReviewState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val result: PendingStoreListResult? = null
) : ScreenState {
    /**
     * 停业数量
     */
    val closeBusinessCount: Int = result?.total?.count_1.nullToDefaultInt()
    /**
     * 关店数量
     */
    val closedShopCount: Int = result?.total?.count_0.nullToDefaultInt()
    /**
     * 页面统计表格
     */
    val items: List<TTableData> = listOf(
        TTableData(StringUtils.getString(R.string.closed_shop), if (closedShopCount == 0) null else (if (closedShopCount >= 10) "9+" else closedShopCount.toString())),
        TTableData(StringUtils.getString(R.string.close_business_shop), if (closeBusinessCount == 0) null else (if (closeBusinessCount >= 10) "9+" else closeBusinessCount.toString()))
    )
}
