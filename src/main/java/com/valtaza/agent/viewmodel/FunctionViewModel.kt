/*
 * Loads store data through StoreRepository and turns each response into a one-shot event for the
 * screen. loadStoreDetail reports the store detail through storeDetailEvent. loadStoreAction
 * checks the store info and tells the UI which activity to open through navigationEvent, as a
 * class paired with an optional Bundle. Responses are told apart by their string code: "1" carries
 * data, "0" carries a message, and in loadStoreAction "2" means there is no store.
 */
package com.valtaza.agent.viewmodel

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import app.repository.StoreRepository
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.activity.inventory.InventoryManagementActivity
import com.valtaza.agent.activity.newStore.CreateStoreActivity
import com.valtaza.agent.activity.newStore.StoreInfoActivity
import com.valtaza.agent.api.data.StoreDisReset
import com.valtaza.agent.modules.EditStoreInfoReset
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import kotlin.reflect.KClass

class FunctionViewModel : ViewModel() {
    var api = StoreRepository.lazyInstance
    val navigationEvent = SingleLiveEvent<Pair<KClass<*>, Bundle?>>()

    var storeDetailEvent = SingleLiveEvent<ResponWrap<StoreDisReset>>()

    fun loadStoreDetail() {

        api.getDisStore()
            .subscribe({
                when (it.code) {
                    "1" -> {

                        // it.data is written back to JSON and parsed again, so that whatever
                        // untyped shape it arrived in becomes a StoreDisReset.
                        var data = GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            StoreDisReset::class.java
                        )
                        LogUtils.d("requestData: data 店铺详情=" + data)
                        storeDetailEvent.value = ResponWrap(data, it.code, it.msg)
                    }
                    "0" -> {

                        // Code "0" still emits, with null data, so observers get the code and
                        // message; any code other than "1" or "0" emits nothing.
                        storeDetailEvent.value = ResponWrap(null, it.code, it.msg)
                    }
                }
            }, {
                // On a stream error, observers are signalled through call() with no response
                // wrapper, and the error is only printed.
                storeDetailEvent.call()
                it.printStackTrace()
            })
    }

    /**
     * type picks the destination when the store exists: 0 opens StoreInfoActivity, 1 opens
     * InventoryManagementActivity, and any other value navigates nowhere. Code "2" leads to
     * CreateStoreActivity whatever type is.
     */
    fun loadStoreAction(type: Int = 0) {
        api.getStoreInfo()
            .subscribe({
                when (it.code) {
                    "0" -> {
                        LogUtils.d("getStoreInfo: " + it.msg)

                        // The toast is skipped for an empty or null message, which is then only
                        // logged.
                        if (!TextUtils.isEmpty(it.msg)) {
                            ToastUtils.showShort(it.msg)
                        }
                    }
                    "1" -> {
                        var data = GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            EditStoreInfoReset::class.java
                        )

                        when (type) {
                            0 -> {
                                val bunder = Bundle()
                                bunder.putInt("type", 1)
                                // store_id falls back to -1 when the payload or its id is null;
                                // for example, null data gives -1. The "type" extra is always 1 on
                                // this path.
                                bunder.putInt("store_id", data?.id ?: -1)
                                navigationEvent.value =
                                    (StoreInfoActivity::class to bunder)
                            }
                            1 -> {//库存管理
                                navigationEvent.value = (InventoryManagementActivity::class to null)
                            }
                        }
                    }
                    "2" -> {
                        //没有店铺
                        navigationEvent.value = (CreateStoreActivity::class to null)
                    }
                }
            }, {
                // Errors are printed only, with no navigation or toast.
                it.printStackTrace()
            })
    }

    override fun onCleared() {
        super.onCleared()
    }
}
