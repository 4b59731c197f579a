/*
 * Loads pages of a store's goods and changes their shelf state through the store repository,
 * publishing results as one-shot events. loadGoodsList turns its arguments into a GoodListRequest
 * and signals the list event on both success and failure, so a screen can end its loading state
 * either way. updateShelf passes the raw reply to shelfResultLiveData.
 */
package com.valtaza.agent.activity.newStore.modle

import androidx.lifecycle.ViewModel
import app.repository.StoreRepository
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.newStore.bean.GoodListRequest
import com.valtaza.agent.activity.newStore.bean.UpdateShelf
import com.valtaza.agent.modules.GoodsListDef
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap

class GoodsShelfViewModel : ViewModel() {
    private val apiService: StoreRepository by lazy(LazyThreadSafetyMode.NONE) {
        StoreRepository.getLazyInstance()
    }

    // 商品列表 LiveData
    private val goodsListEvent: SingleLiveEvent<GoodsListDef> by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent() }
    // 更新上架状态结果 LiveData
    private val shelfResultEvent: SingleLiveEvent<ResponWrap<Any>> by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent() }

    val goodsListLiveData: SingleLiveEvent<GoodsListDef>
        get() = goodsListEvent

    val shelfResultLiveData: SingleLiveEvent<ResponWrap<Any>>
        get() = shelfResultEvent

    /**
     * 加载商品列表
     */
    fun loadGoodsList(
        sid: Int,
        keyword: String? = null,
        is_shelf: Int? = null,
        is_rec: Int = 0,
        next: Int = 1,
        limit: Int = 10
    ) {
        // sid is sent as text. With the defaults, the request carries next = 1 and limit = 10, and
        // keyword and is_shelf are left null.
        apiService.getList(
                GoodListRequest(
                    sid = "$sid",
                    keyword = keyword,
                    is_shelf = is_shelf,
                    is_rec = is_rec,
                    next = next,
                    limit = limit
                )
            )
            .subscribe(
                { response ->
                    if (response.code == "1") {
                        // The untyped data is serialised and parsed again to turn it into a
                        // GoodsListDef.
                        val goodsListDef = GsonUtils.fromJson(
                            GsonUtils.toJson(response.data),
                            GoodsListDef::class.java
                        )
                        goodsListLiveData.value = goodsListDef
                    } else {
                        // Any code other than "1" fires the event without a list, so the observer
                        // must handle a missing payload.
                        goodsListLiveData.call()
                        response.msg?.takeIf { 
                            // The message is shown only if it is non-empty and differs from the
                            // error_no_find text, so that reply stays silent.
                            it.isNotEmpty().and(StringUtils.getString(R.string.error_no_find) != it)
                        }?.let {
                            ToastUtils.showShort(it)
                        }
                    }
                },
                { throwable ->
                    throwable.printStackTrace()
                    goodsListLiveData.call()
                }
            )
    }

    /**
     * 更新上架状态
     * @param gids 商品ID列表
     */
    fun updateShelf(gids: List<String>, shelf: Int) {
        // Errors are only logged, so shelfResultLiveData fires only when a reply arrives.
        apiService.updateShelf(UpdateShelf(gids, shelf))
            .subscribe(
                { response ->
                    shelfResultLiveData.value = response
                },
                { throwable ->
                    throwable.printStackTrace()
                }
            )
    }
}
