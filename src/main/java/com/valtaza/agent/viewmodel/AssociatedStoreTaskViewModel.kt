/*
 * Drives store association: fetchAssociatedStore loads a store list from one of two endpoints into
 * the reset event, and bindShop and pickUpShop send one shop to the server and report its id on
 * success. The two shop actions publish to different events, bindShop to getShopIdLiveData and
 * pickUpShop to the lazily created shared one, so a screen must observe the event that matches the
 * action it triggers.
 */
package com.valtaza.agent.viewmodel

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.api.data.AssociatedStoreRequest
import com.valtaza.agent.api.data.AssociatedStoreReset
import com.valtaza.agent.api.data.PickUpShopPostParameter
import com.valtaza.base.utils.SingleLiveEvent
import kotlin.LazyThreadSafetyMode
import app.repository.AgentApiClient
import io.reactivex.functions.Consumer

class AssociatedStoreTaskViewModel:ViewModel(){

    private var api = AgentApiClient.getInstanceLazy()

    private var storeResetLiveData = SingleLiveEvent<AssociatedStoreReset>()

    private var shopIdLiveData = SingleLiveEvent<Int>()
    /**
     * Created on first read, without synchronisation; it is what getShopIdLiveDataShared returns.
     */
    val lazyShopIdLiveData by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<Int>() }

    fun getShopIdLiveData() = shopIdLiveData

    fun getResetLiveData() = storeResetLiveData

    /**
     * outSide picks getOutSideShopDataList over getNotRelShopList; both branches decode into
     * AssociatedStoreReset the same way, and codes other than "1" or "0" publish nothing.
     */
    fun fetchAssociatedStore(argument: AssociatedStoreRequest, outSide:Boolean){
        if (outSide){
            api.getOutSideShopDataList(argument).subscribe(Consumer {
                if (it.code == "1"){
                    val reset = GsonUtils.fromJson(GsonUtils.toJson(it.data),AssociatedStoreReset::class.java)
                    storeResetLiveData.setValue(reset)
                }else if (it.code == "0"){
                    storeResetLiveData.call()
                }
            },Consumer {
                storeResetLiveData.call()
                it.printStackTrace()
            })
        }else{
            api.getNotRelShopList(argument).subscribe(Consumer {
                if (it.code == "1"){
                    val reset = GsonUtils.fromJson(GsonUtils.toJson(it.data),AssociatedStoreReset::class.java)
                    storeResetLiveData.setValue(reset)
                }else if (it.code == "0"){
                    storeResetLiveData.call()
                }
            },Consumer {
                storeResetLiveData.call()
                it.printStackTrace()
            })
        }
    }

    fun bindShop(shopId: Int) {
        api.getAssociateShop(shopId).subscribe(Consumer {
            if (it.code == "1"){
                // Publishes the argument shopId, not anything from the response, so observers
                // learn which shop was bound.
                shopIdLiveData.setValue(shopId)
                ToastUtils.showShort(it.msg)
            }else if (it.code == "0"){
                shopIdLiveData.call()
                ToastUtils.showShort(it.msg)
            }
        }, Consumer {
            shopIdLiveData.call()
            it.printStackTrace()
        })
    }

    fun pickUpShop(par:PickUpShopPostParameter){
        api.getPickUpShop(par).subscribe(Consumer {
            if (it.code == "1"){
                // Reports par.shop_id on the shared event; a stream error here only prints the
                // stack trace and sends no event.
                getShopIdLiveDataShared().setValue(par.shop_id)
                ToastUtils.showShort(it.msg)
            }else if (it.code == "0"){
                getShopIdLiveDataShared().call()
                ToastUtils.showShort(it.msg)
            }
        }, Consumer {
            it.printStackTrace()
        })
    }

    fun getShopIdLiveDataShared(): SingleLiveEvent<Int> = lazyShopIdLiveData
}
