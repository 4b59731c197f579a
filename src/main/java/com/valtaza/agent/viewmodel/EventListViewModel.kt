/*
 * Loads a page of shop products from ShopRepository and passes the result to one SingleLiveEvent.
 * On code "1", loadShops turns the response data into a ShopProBean through a JSON round trip. On
 * code "0" or on an error, it fires the event through call() with no value set. Any other code
 * fires nothing.
 */
package com.valtaza.agent.viewmodel

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.api.data.ShopProBean
import com.valtaza.base.utils.SingleLiveEvent
import app.repository.ShopRepository

class EventListViewModel : ViewModel() {
    private var repository: ShopRepository = ShopRepository.getLazyInstance()
    private var shopLiveData: SingleLiveEvent<ShopProBean?> =
        SingleLiveEvent()

    /**
     * next and limit are passed straight to getProList; the defaults ask for 5 items from 0.
     */
    fun loadShops(next: Int = 0, limit: Int = 5) {
        repository.getProList(next, limit).subscribe({
            when (it.code) {
                "1" -> {
                    getShopLiveData().value = GsonUtils.fromJson(
                        GsonUtils.toJson(it.data),
                        ShopProBean::class.java
                    )
                }

                "0" -> {
                    getShopLiveData().call()
                }
            }
        }, {
            getShopLiveData().call()
            it.printStackTrace()
        })
    }

    fun getShopLiveData(): SingleLiveEvent<ShopProBean?> {
        return shopLiveData
    }
}
