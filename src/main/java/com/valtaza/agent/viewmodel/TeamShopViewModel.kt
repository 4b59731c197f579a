/*
 * Loads the team shop summary on each call and republishes it as a `TeamShopResult` through a
 * single-fire event. On code "0" it fires an empty event and toasts the server message.
 */
package com.valtaza.agent.viewmodel

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.api.data.TeamShopResult
import com.valtaza.base.utils.SingleLiveEvent
import app.repository.AgentApiClient

class TeamShopViewModel : ViewModel() {

    private var api = AgentApiClient.getInstanceLazy()

    /**
     * `LazyThreadSafetyMode.NONE` skips locking, so first access should come from one thread.
     */
    private val resultLiveData: SingleLiveEvent<TeamShopResult> by lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent()
    }


    fun getLiveData(): SingleLiveEvent<TeamShopResult> {
        return resultLiveData
    }

    fun loadTeamShop() {
        api.getTeamShopSum()
            .subscribe({
                if (it.code == "1") {
                    // A JSON round-trip converts the untyped `data` into `TeamShopResult`.
                    resultLiveData.value =
                        GsonUtils.fromJson(GsonUtils.toJson(it.data), TeamShopResult::class.java)
                } else if (it.code == "0") {
                    resultLiveData.call()
                    ToastUtils.showShort(it.msg)
                }
            }, {
                // Exceptions fire an empty event; codes other than "1"/"0" emit nothing, so
                // observers get no signal.
                it.printStackTrace()
                resultLiveData.call()
            })
    }


}
