/*
 * Loads a shop's SKU list and submits edited prices through the repository, and reports each
 * outcome on one of two single-fire events that the UI observes. loadSkuList converts the response
 * payload into a SkuListResult and posts it, or fires the event with no value on any other code or
 * on an error. submitPriceUpdate checks every item's price against that item's bounds before it
 * builds the request, and one out-of-range item stops the whole submission.
 */
package com.valtaza.agent.activity.secondarypage.viewModels

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.SkuItem
import com.valtaza.agent.api.data.SkuItemPar
import com.valtaza.agent.api.data.SkuListResult
import com.valtaza.agent.api.data.UpSkuRequest
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import app.repository.AgentRepository
import java.math.BigDecimal

class PriceEditSettingViewModel : ViewModel() {
    var api = AgentRepository.getInstanceLazy()

    /**
     * Each event is created on first access through its getter, with no synchronization.
     */
    private val responseLiveData: Lazy<SingleLiveEvent<ResponWrap<Any>>> = lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent()
    }
    private val skuListLiveData: Lazy<SingleLiveEvent<SkuListResult>> = lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent()
    }

    fun getResponseEvent() = responseLiveData.value

    fun getSkuListEvent() = skuListLiveData.value


    fun loadSkuList(shopID: Int?=null) {
        api.getShopSkuList(shopID).subscribe({
            if (it.code == "1") {
                // Serializing the untyped payload to JSON and parsing it again turns it into a
                // SkuListResult.
                val gsonObj = GsonUtils.fromJson(GsonUtils.toJson(it.data), SkuListResult::class.java)
                getSkuListEvent().value = gsonObj
            } else {
                // call() fires the event without a new value, which observers receive as the
                // failure signal.
                getSkuListEvent().call()
            }
        }, {
            it.printStackTrace()
            getSkuListEvent().call()
        })
    }


    fun submitPriceUpdate(shopID: List<Int>, list: List<SkuItem>) {
        val items = list.map {
            // Missing bounds fall back to 0 and Float.MAX_VALUE, so an item without other only
            // rejects negative prices.
            val min = (it.other?.m_price ?: 0f).toBigDecimal()
            val max = (it.other?.max_price ?: Float.MAX_VALUE).toBigDecimal()
            // The bargain price takes precedence over the list price when set
            val price = if (it.b_price.isNullOrEmpty()) {
                it.price
            } else {
                it.b_price!!
            }
            // An empty price counts as 0. For example, with m_price 5, max_price 20 and b_price
            // "25", 25 > 20, so the toast shows the range [5~20].
            val priceBig = BigDecimal(if (price.isEmpty()) "0" else price)
            if (priceBig < min || priceBig > max) {
                ToastUtils.showShort("商品:${it.short_name},价格超范围[$min~$max]")
                getResponseEvent().value = ResponWrap(null, code = "0", msg = "")
                // map is inline, so this returns from submitPriceUpdate itself, and no request is
                // sent for any item.
                return
            }
            // The request carries the original price string, not the parsed BigDecimal.
            SkuItemPar(it.gid, it.sku_id, it.p_no, price)
        }.toMutableList()

        val req = UpSkuRequest(shopID, items)
        api.updateShopSku(req).subscribe({
            if (it.code == "1") {
                getResponseEvent().value = it
            } else {
                val msg = it.msg
                ToastUtils.showShort(if (msg.isNullOrEmpty()) StringUtils.getString(R.string.unknown_error) else msg)
                // The failure event echoes the server's code and message with null data.
                getResponseEvent().value = ResponWrap(null, code = it.code,msg = it.msg)
            }
        }, {
            it.printStackTrace()
        })
    }
}
