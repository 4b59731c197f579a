/*
 * Requests one page of feedback shops by the given next value and reports the outcome to observers
 * through a single event read via getFeedBackReset.
 */
package com.valtaza.agent.viewmodel

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.api.data.ShopFeedBackReset
import com.valtaza.base.utils.SingleLiveEvent
import app.repository.AgentApiClient
import io.reactivex.functions.Consumer

class AbnormalShopListViewModel:ViewModel(){
    private var api: AgentApiClient = AgentApiClient.getInstanceLazy()

    private var feedBackReset= SingleLiveEvent<ShopFeedBackReset>()

    fun getFeedBackReset():SingleLiveEvent<ShopFeedBackReset>{
        return feedBackReset
    }

    fun fetchShopList(next: Int){
        // Code "1" publishes the decoded page, while code "0" and stream errors publish call()
        // instead; any other code leaves the event unchanged.
        api.getFeedbackShopList(next).subscribe(Consumer {
                if (it.code == "1"){
                    // Gson round-trips the untyped data into ShopFeedBackReset.
                    val reset =GsonUtils.fromJson(GsonUtils.toJson(it.data),ShopFeedBackReset::class.java)
                    feedBackReset.setValue(reset)
                }else if (it.code == "0"){
                    feedBackReset.call()
                    ToastUtils.showShort(it.msg)
                }
        },Consumer {
            feedBackReset.call()
            it.printStackTrace()
        })
    }

}
