/*
 * Reloads a product's SKU list for a given shelf state and publishes it as a ProductReset, or
 * shows a toast when the server refuses.
 */
package com.valtaza.agent.activity.newStore.modle

import androidx.lifecycle.ViewModel
import app.repository.StoreRepository
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.modules.ProductReset
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.agent.R

class GoodInfoViewModels: ViewModel() {
    private var apiService = StoreRepository.getLazyInstance()
    private val resetEvent: SingleLiveEvent<ProductReset> by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent() }
    val productResetEvent: SingleLiveEvent<ProductReset>
        get() = resetEvent

    fun resetProduct(gid: String, shelf: Int){
        apiService.getSkuList(gid,shelf)
            .subscribe(
                {
                    // Code "1" round-trips the data through Gson to get a typed ProductReset. Code
                    // "0" toasts the server message or a fallback text. Any other code, and any
                    // error (which is only logged), fires no event.
                    when(it.code){
                        "1" -> productResetEvent.value = GsonUtils.fromJson(GsonUtils.toJson(it.data),ProductReset::class.java)
                        "0" -> if (!it.msg.isNullOrEmpty()) ToastUtils.showShort(it.msg)
                               else ToastUtils.showShort(R.string.product_reset_failed)
                    }
                },
                {
                    it.printStackTrace()
                }
            )
    }
}
