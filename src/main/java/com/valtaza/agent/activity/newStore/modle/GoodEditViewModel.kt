/*
 * Sends product edits to the store repository and hands each result to a screen through one-shot
 * events. saveGood posts a whole GoodEdit, modifySku changes one SKU and pairs the reply with its
 * row view, and updateSkuList sends every SKU of an edit as one batch. Each call returns at once,
 * and results arrive only through the events.
 */
package com.valtaza.agent.activity.newStore.modle

import androidx.lifecycle.ViewModel
import app.repository.StoreRepository
import com.valtaza.agent.activity.newStore.bean.GoodEdit
import com.valtaza.agent.activity.newStore.bean.ModifySKU
import com.valtaza.agent.modules.Sku
import com.valtaza.agent.view.customs.GoodItemTotalView
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import java.math.BigDecimal

class GoodEditViewModel : ViewModel() {
    private var apiService = StoreRepository.getLazyInstance()
    /**
     * Lazy without synchronisation, so the event is created on first access and must not be first
     * touched from several threads at once.
     */
    private val editResultEvent: SingleLiveEvent<ResponWrap<Any>> by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent() }
    val saveEvent: SingleLiveEvent<ResponWrap<Any>>
    get() = editResultEvent

    private val skuResultEvent: SingleLiveEvent<ResponWrap<Any>> by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent() }
    val skuEvent: SingleLiveEvent<ResponWrap<Any>>
        get() = skuResultEvent

    private val modifyItemEvent: SingleLiveEvent<Pair<GoodItemTotalView,ResponWrap<Any>>> by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent() }
    val modifyEvent: SingleLiveEvent<Pair<GoodItemTotalView,ResponWrap<Any>>>
        get() = modifyItemEvent

    fun saveGood(data: GoodEdit){
        apiService.addBar(data)
            .subscribe({
                editResultEvent.value = it
            },{
                // A failure still fires the event, without a response, so a waiting screen can
                // react. The other two calls only log their errors.
                editResultEvent.call()
                it.printStackTrace()
            })
    }

    fun modifySku(
        gid: String, sku_id: Int,
        moq: Int, add_num:Int,
        stock: String, price: String,
        sort: Int, isShelf:Int,
        isDel: Int,
        view: GoodItemTotalView
    ){
        apiService.modifySku(ModifySKU(gid,sku_id,moq, add_num,stock,price, sort,isShelf,isDel))
            .subscribe({
                // The view is sent along so the observer knows which row to refresh.
                modifyItemEvent.value = Pair(view,it)
            },{
                it.printStackTrace()
            })
    }

    fun updateSkuList(data: GoodEdit) {
        // A missing spu or s_no gives -1. Any negative number stops here, and no request is sent.
        val sNo = data.spu?.s_no?.toInt() ?: -1
        if (sNo < 0) return

        val skuList = mutableListOf<Sku>()

        for (good in data.sku ) {
            val sku = Sku(
                sNo,
                good.id,
                good.moq,
                good.add_num,
                BigDecimal(good.stock).toInt(),
                good.price,
                good.sort,
                if (good.isNdStart()) good.name else good.type)

            skuList.add(sku)
        }

        apiService.modifySkuList(skuList)
            .subscribe(
                { res -> skuEvent.value = res },
                { t -> t.printStackTrace() }
            )
    }
}
