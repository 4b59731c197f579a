/*
 * Loads shop and office lists from the order repository and sends each result to its own
 * single-shot event. Three loaders check the response code. On "1" they convert the payload to a
 * typed bean and wrap it with the code and message, and on "0" they send a wrapper with no data.
 * The search loader skips this check. All subscriptions go into one composite, which is cleared
 * together with the ViewModel.
 */
package com.valtaza.agent.viewmodel

import android.annotation.SuppressLint
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import app.repository.AgentOrderRepository
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.api.data.ShopListExBean
import com.valtaza.agent.api.data.ShopProBean
import com.valtaza.agent.modules.ChoiceShopListResp
import com.valtaza.agent.modules.ShopListBean
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap

@StabilityInferred(parameters = 0)
class ChoiceSignViewModel: ViewModel() {
    private var api = AgentOrderRepository.getInstance()
    var shopProResult = SingleLiveEvent<ResponWrap<ShopProBean>>()
    var shopList = SingleLiveEvent<ShopListBean?>()
    var choiceShopList = SingleLiveEvent<ResponWrap<ChoiceShopListResp>?>()
    var officeShopList = SingleLiveEvent<ResponWrap<ChoiceShopListResp>?>()
    private val cleanups = CompositeDisposable()

    fun loadShopPros(next:Int,  state: Int, limit: Int) {
        val request = api.fetchShopProList(next, state, limit).subscribe({
            // Only codes "1" and "0" emit. Any other code leaves shopProResult untouched, so
            // observers see nothing for that request.
            when (it.code) {
                "1" -> {
                    // Re-parse the untyped payload into the expected bean
                    val backBean = GsonUtils.fromJson(
                        GsonUtils.toJson(it.data),
                        ShopProBean::class.java
                    )
                    shopProResult.setValue(ResponWrap(backBean, it.code, it.msg))
                }
                "0"-> shopProResult.setValue(ResponWrap(null, it.code, it.msg))
            }
        },{
            // On an error the event fires through call() rather than with a wrapper, so there is
            // no code or message for observers to read.
            shopProResult.call()
            it.printStackTrace()
        })
        // Kept so that onCleared can dispose the request if the ViewModel goes away before the
        // response arrives.
        cleanups.add(request)
    }

    fun loadChoiceShopList() {
        val request = api.fetchOfficeList().subscribe({
            when (it.code) {
                "1" -> {
                    val backBean = GsonUtils.fromJson(
                        GsonUtils.toJson(it.data),
                        ChoiceShopListResp::class.java
                    )
                    choiceShopList.setValue(ResponWrap(backBean, it.code, it.msg))
                }
                "0"-> choiceShopList.setValue(ResponWrap(null, it.code, it.msg))
            }
        },{
            choiceShopList.call()
            it.printStackTrace()
        })
        cleanups.add(request)
    }

    @SuppressLint("CheckResult")
    fun searchShopList(data: ShopListExBean) {
        // Unlike the other loaders, this one checks no code. Whatever data the response carries,
        // even null, is published as is.
        val request = api.fetchShopListEx(data).subscribe({
            shopList.setValue(it.data)
        },{
            shopList.call()
            it.printStackTrace()
        })
        cleanups.add(request)
    }

    /**
     * officeID defaults to null and is passed to fetchYwyList unchanged.
     */
    fun loadOfficeShopList(officeID: Int? = null) {
        val request = api.fetchYwyList(officeID).subscribe({
            when (it.code) {
                "1" -> {
                    val backBean = GsonUtils.fromJson(
                        GsonUtils.toJson(it.data),
                        ChoiceShopListResp::class.java
                    )
                    officeShopList.setValue(ResponWrap(backBean, it.code, it.msg))
                }
                "0"-> officeShopList.setValue(ResponWrap(null, it.code, it.msg))
            }
        },{
            officeShopList.call()
            it.printStackTrace()
        })
        cleanups.add(request)
    }

    /**
     * Disposing every pending request here stops a late response from writing to an event after
     * the ViewModel is finished. clear() also leaves the composite reusable.
     */
    override fun onCleared() {
        cleanups.clear()
        super.onCleared()
    }
}
