/*
 * Fetches summary and ranking figures for the unboxing screen and publishes them through two
 * single-shot live events, collectEvent and rankEvent. The identity code picks which API call
 * runs: stores, offices or users. Each response carries untyped data, which is turned back into
 * JSON and parsed into the matching result class. Failed requests, and responses whose code is not
 * "1", still emit an event, either with no value or with null, so observers can react to them.
 */
package com.valtaza.agent.activity.unboxing.viewModel

import androidx.lifecycle.ViewModel
import app.repository.AgentApiClient
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.valtaza.agent.activity.unboxing.data.UnBoxingCollectReset
import com.valtaza.agent.activity.unboxing.data.UnBoxingOfficeRankReset
import com.valtaza.agent.activity.unboxing.data.UnBoxingReset
import com.valtaza.agent.activity.unboxing.data.UnBoxingShopRankReset
import com.valtaza.agent.activity.unboxing.data.UnBoxingUserRankReset
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import java.lang.reflect.Type

class UnBoxingViewModel : ViewModel() {

    companion object

    var api: AgentApiClient = AgentApiClient.getInstanceLazy()

    private val collectLiveData: SingleLiveEvent<UnBoxingCollectReset> by lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent()
    }
    val collectEvent: SingleLiveEvent<UnBoxingCollectReset>
        get() = collectLiveData
    /**
     * Identity 0 or 4 asks for the branch sum, 8, 81 or 82 for the office sum, and 7 for the user
     * sum. Any other value logs and yields null, so the safe call skips subscribe and no event
     * fires.
     */
    fun requestCollectHeader(identity: Int) {
        when (identity) {
            0, 4 -> { //门店
                api.getBranchSum()
            }
            8, 81, 82 -> { //办事处
                api.getOfficeSum()
            }
            7 -> { //用户
                api.getUserSum()
            }
            else -> {
                LogUtils.d("requestUnBoxingCollectHeader: 身份异常: $identity")
                null
            }
        }?.subscribe({
            handleCollectResponse(it)
        }, {
            it.printStackTrace()
            // call() emits with no value, so observers also hear of failures.
            collectEvent.call()
        })
    }

    private fun handleCollectResponse(it: ResponWrap<Any>) {
        // Only code "1" counts as success. The data arrives as Any, for example a map, so it is
        // written out to JSON and read back to build the typed class.
        if (it.code == "1") {
            val json = GsonUtils.toJson(it.data)
            try {
                GsonUtils.fromJson(json,UnBoxingCollectReset::class.java).let {
                    collectEvent.value = it
                }
            }catch (e:Exception){
                e.printStackTrace()
                collectEvent.call()
            }
        } else {
            collectEvent.call()
        }
    }

    private val rankLiveData: SingleLiveEvent<UnBoxingReset> by lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent()
    }

    val rankEvent: SingleLiveEvent<UnBoxingReset>
        get() = rankLiveData

    /**
     * T is inferred from the assigned target, and the given class sets the Gson type. A non-"1"
     * code gives null.
     */
    private fun <T : UnBoxingReset> parseRankResponse(value: ResponWrap<Any>, type: Type): T? =
        if (value.code == "1") {
            GsonUtils.fromJson(GsonUtils.toJson(value.data), GsonUtils.getType(type))
        } else {
            null
        }



    fun requestRanking2(identity: Int,
                        sort: Int,
                        limit: Int = 10) {
        when (identity) {
            0, 4 -> { //门店
                // The fixed arguments null, 2 and 0 are passed through unchanged.
                api.getShopRankList(null, sort, 2, 0, limit = limit).subscribe({
                    rankEvent.value = parseRankResponse(it, UnBoxingShopRankReset::class.java)
                }, {
                    it.printStackTrace()
                    // A null value tells observers that the ranking request failed.
                    rankEvent.value = null
                })
            }
            8, 81, 82 -> { //办事处
                api.getOfficeRankList(sort, 0, limit)
                    .subscribe({
                        rankEvent.value = parseRankResponse(it,UnBoxingOfficeRankReset::class.java)
                    }, {
                        it.printStackTrace()
                        rankEvent.value = null
                    })
            }
            7 -> {//用户
                api.getUserRankList(null,sort, 0,  limit)
                    .subscribe({
                        rankEvent.value = parseRankResponse(it,UnBoxingUserRankReset::class.java)
                    }, {
                        it.printStackTrace()
                        rankEvent.value = null
                    })
            }
            else -> {
                // For an unknown identity no request is sent and rankEvent is left unchanged.
                LogUtils.d("requestRanking: 身份异常: $identity")
            }
        }

    }
}
