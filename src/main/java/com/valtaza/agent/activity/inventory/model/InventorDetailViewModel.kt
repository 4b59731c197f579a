/*
 * Fetches the SKU details of one product by gid and publishes them on productResetEvent. Code "1"
 * converts the data to ProductReset. Code "0" shows the server message, or unknownError when that
 * message is empty. Other codes and request errors only print and publish nothing.
 */
package com.valtaza.agent.activity.inventory.model

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.ProductReset
import com.valtaza.base.utils.SingleLiveEvent
import app.repository.StoreRepository

class InventorDetailViewModel : ViewModel() {

    private val api: StoreRepository = StoreRepository.getLazyInstance()

    val productResetEvent = SingleLiveEvent<ProductReset>()

    fun loadProduct(gid: String) {
        api.getSkuList(gid).subscribe({ respondParams ->
            when (respondParams.code) {
                "1" -> {
                    // The data arrives untyped; serialising it to JSON and parsing it again maps
                    // it into ProductReset.
                    productResetEvent.value = GsonUtils.fromJson<ProductReset>(
                        GsonUtils.toJson(respondParams.data),
                        ProductReset::class.java
                    )
                }

                "0" -> {
                    if (respondParams.msg.isNullOrEmpty()) {
                        ToastUtils.showShort(R.string.unknownError)
                    } else {
                        ToastUtils.showShort(respondParams.msg)
                    }
                }
            }
        }, { error ->
            error.printStackTrace()
        })
    }

    override fun onCleared() {
        super.onCleared()
    }
}
