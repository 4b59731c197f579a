package app.dealer

import android.annotation.SuppressLint
import com.airbnb.mvrx.MavericksViewModel
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.AllOrderTypeCountResp
import com.valtaza.agent.api.data.CardItemModel
import com.valtaza.agent.api.data.NoticeUnreadNumBean
import com.valtaza.agent.modules.ShopDataResult
import com.valtaza.agent.utils.PrefsCache
import app.repository.AgentApiClient
import app.repository.AgentOrderRepository

/**
 * Loads the dealer salesperson's home: the user's name as title, the unread message count, the
 * store counts and the two cards of orders waiting. refresh() runs on each lifecycle event the fragment reports, loadData() on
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
        loadOrderCounts()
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

    /**
     * The online delivery orders (yd_ps_order, the first tab of 订单) and the visit orders
     * (bf_order, its second tab), each as cards of type 1 to 3: to accept, to deliver and to
     * receive, the pages of those tabs that a tap on the card opens.
     */
    private fun loadOrderCounts() {
        orderRepo.fetchAllOrderSum().subscribe({
            if (it.code == "1") {
                val sum = GsonUtils.fromJson(GsonUtils.toJson(it.data), AllOrderTypeCountResp::class.java)
                val online = orderCards(sum?.yd_order?.yd_ps_order?.let { o -> listOf(o.o_check_num, o.o_delivery_num, o.o_verify_num) })
                val visit = orderCards(sum?.bf_order?.let { o -> listOf(o.o_check_num, o.o_delivery_num, o.o_verify_num) })
                setState { copy(primaryTabItems = online, onlineOrderAgencyList = online, secondaryTabItems = visit) }
            }
        }, { it.printStackTrace() })
    }

    private fun orderCards(counts: List<Int>?): List<CardItemModel> =
        listOf("待接单", "待送货", "待收货").mapIndexed { i, title ->
            CardItemModel(type = i + 1, title = title, value = (counts?.get(i) ?: 0).toString())
        }
}
