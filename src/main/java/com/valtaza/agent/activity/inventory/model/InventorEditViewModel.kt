/*
 * Holds the product being edited in productResetEvent, set by updateProduct, and submitEdit sends
 * its spu gid and sku list to modifySkuEntities. updateProduct must run before submitEdit,
 * otherwise only the productEmpty toast appears. On code "1" it toasts, posts the gid to
 * LiveDataBusHelper so the detail page reloads, and then calls reloadAfterEdit.
 */
package com.valtaza.agent.activity.inventory.model

import androidx.lifecycle.ViewModel
import app.util.LiveDataBusHelper
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.ProductReset
import com.valtaza.base.utils.SingleLiveEvent
import app.repository.StoreRepository

class InventorEditViewModel : ViewModel() {

    private val api: StoreRepository = StoreRepository.getLazyInstance()

    val productResetEvent = SingleLiveEvent<ProductReset>()
    val messageEvent = SingleLiveEvent<String>()
    fun submitEdit() {
        // Reads the current value at submit time, so edits must already be stored through
        // updateProduct.
        productResetEvent.value?.let { productReset ->
            api.modifySkuEntities(productReset.spu.gid, productReset.sku).subscribe({ respondParams ->
                when (respondParams.code) {
                    "1" -> {
                        // The gid is sent as a String under the key "edit_sku_after_refresh", and
                        // the listener on that key must use the same key and type.
                        ToastUtils.showShort(respondParams.msg)
                        // 通知详情页刷新
                        LiveDataBusHelper.setKeyValue(
                            "edit_sku_after_refresh", String::class.java, productReset.spu.gid.toString()
                        )
                        // 清除本页消息
                        reloadAfterEdit()
                    }
                    "0" -> {
                        ToastUtils.showShort(respondParams.msg)
                    }
                }
            }, { error ->
                error.printStackTrace()
                // Falls back to toString when the error has no localized message.
                ToastUtils.showShort(error.localizedMessage ?: error.toString())
            })
        } ?: ToastUtils.showShort(R.string.productEmpty)
    }

    private fun reloadAfterEdit() {
        messageEvent.clear()
    }

    fun updateProduct(productVal: ProductReset) {
        this.productResetEvent.value = productVal
    }
}
