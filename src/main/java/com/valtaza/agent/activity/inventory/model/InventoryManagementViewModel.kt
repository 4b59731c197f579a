/*
 * Loads the agent's goods list when the view model is created and again on each loadGoods call,
 * publishing it on goodsListEvent. Code "0" and request errors publish an empty list, so the
 * observing screen still gets an emission and stops its spinners. Other codes publish nothing.
 * Subscriptions are kept in disposables and cleared in onCleared.
 */
package com.valtaza.agent.activity.inventory.model

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.modules.GoodsEntity
import com.valtaza.agent.modules.GoodsListDef
import com.valtaza.base.utils.SingleLiveEvent
import app.repository.StoreRepository

class InventoryManagementViewModel : ViewModel() {

    private val api: StoreRepository = StoreRepository.getLazyInstance()

    val goodsListEvent = SingleLiveEvent<MutableList<GoodsEntity>>()

    private val disposables = CompositeDisposable()

    init {
        // Loads at creation, so the first list is requested before the activity observes.
        loadGoods()
    }

    fun loadGoods() {
        disposables.add(api.getMyList().subscribe({ respondParams ->
            when (respondParams.code) {
                "1" -> {
                    val goodsListDef =
                        GsonUtils.fromJson<GoodsListDef>(
                            GsonUtils.toJson(respondParams.data),
                            GoodsListDef::class.java
                        )
                    // The Gson round trip maps the untyped data into GoodsListDef, and its list is
                    // copied into a new mutable list.
                    goodsListEvent.value = goodsListDef.list.toMutableList()
                }

                "0" -> {
                    goodsListEvent.value = mutableListOf()
                }
            }
        }, { error ->
            error.printStackTrace()
            goodsListEvent.value = mutableListOf()
        }))
    }

    override fun onCleared() {
        // Clears pending requests so their callbacks no longer run after the view model is gone.
        disposables.clear()
        super.onCleared()
    }
}
