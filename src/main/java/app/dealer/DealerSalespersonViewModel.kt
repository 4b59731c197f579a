package app.dealer

import android.annotation.SuppressLint
import com.airbnb.mvrx.MavericksViewModel
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.CardItemModel
import com.valtaza.agent.api.data.NoticeUnreadNumBean
import com.valtaza.agent.modules.ShopDataResult
import com.valtaza.agent.utils.PrefsCache
import app.repository.AgentApiClient
import app.repository.AgentOrderRepository

/**
 * Loads the dealer salesperson's home: the user's name as title, the unread message count and
 * the store counts. refresh() runs on each lifecycle event the fragment reports, loadData() on
 * each resume.
 */
@SuppressLint("CheckResult")
class DealerSalespersonViewModel(state: DealerSalespersonState) :
    MavericksViewModel<DealerSalespersonState>(state) {

    private val shopRepo by lazy(LazyThreadSafetyMode.NONE) { AgentApiClient.instance }
    private val orderRepo by lazy(LazyThreadSafetyMode.NONE) { AgentOrderRepository.getLazyInstance() }

    init {
        setState { copy(title = PrefsCache.getLoginBean()?.user_info?.name.orEmpty()) }
    }

    fun refresh() = loadData()

    fun loadData() {
        loadUnreadCount()
        loadShopData()
    }

    private fun loadUnreadCount() {
        orderRepo.fetchNoticeUnreadNum().subscribe({
            if (it.code == "1") {
                val unread = GsonUtils.fromJson(GsonUtils.toJson(it.data), NoticeUnreadNumBean::class.java)
                setState { copy(unreadCount = unread?.order_unread, noticeNum = unread?.order_unread) }
            }
        }, { it.printStackTrace() })
    }

    private fun loadShopData() {
        shopRepo.queryShopData().subscribe({
            if (it.code == "1") {
                val shop = GsonUtils.fromJson(GsonUtils.toJson(it.data), ShopDataResult::class.java)
                val items = listOf(
                    CardItemModel(title = StringUtils.getString(R.string.dealer_shop_related), value = (shop?.relation_shop_num ?: 0).toString()),
                    CardItemModel(title = StringUtils.getString(R.string.dealer_shop_unrelated), value = (shop?.no_relation_shop_num ?: 0).toString())
                ) + listOfNotNull(shop?.no_sfa_shop_num?.let {
                    CardItemModel(title = StringUtils.getString(R.string.dealer_shop_unregistered), value = it.toString())
                })
                setState { copy(shopInfoItems = items, storeInfoList = items) }
            }
        }, { it.printStackTrace() })
    }
}
