/*
 * Requests one page of an unboxing ranking and publishes it through getRankData. requestRankList
 * reads the current parameters from the UnBoxingParamStore singleton and picks the shop, user or
 * office API call by their type. It decodes the response into the matching UnBoxingReset subclass,
 * so observers receive that page or null.
 */
package com.valtaza.agent.activity.unboxing.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.repository.AgentApiClient
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.activity.unboxing.data.UnBoxingOfficeRankParameter
import com.valtaza.agent.activity.unboxing.data.UnBoxingOfficeRankReset
import com.valtaza.agent.activity.unboxing.data.UnBoxingReset
import com.valtaza.agent.activity.unboxing.data.UnBoxingShopRankParameter
import com.valtaza.agent.activity.unboxing.data.UnBoxingShopRankReset
import com.valtaza.agent.activity.unboxing.data.UnBoxingUserRankParameter
import com.valtaza.agent.activity.unboxing.data.UnBoxingUserRankReset
import params.UnBoxingParamStore

/**
 * One page of the unboxing ranking that UnBoxingParamStore describes (rank type, sort, next).
 * A failed request or a code other than "1" posts null.
 */
class UnBoxingMoreListViewModel : ViewModel() {

    var api: AgentApiClient = AgentApiClient.getInstanceLazy()

    private val rankData = MutableLiveData<UnBoxingReset?>()

    fun getRankData(): LiveData<UnBoxingReset?> = rankData

    fun requestRankList() {
        // Any other parameter type returns with no request and leaves rankData as it was.
        val (request, type) = when (val p = UnBoxingParamStore.UnBoxingParamStoreInstance.getInstance().getParams()) {
            is UnBoxingShopRankParameter ->
                api.getShopRankList(p.uid, p.sort, p.hx, p.next, p.achieve, p.limit) to UnBoxingShopRankReset::class.java
            is UnBoxingUserRankParameter ->
                api.getUserRankList(p.office_id, p.sort, p.next, p.limit) to UnBoxingUserRankReset::class.java
            is UnBoxingOfficeRankParameter ->
                api.getOfficeRankList(p.sort, p.next, p.limit) to UnBoxingOfficeRankReset::class.java
            else -> return
        }
        // The callbacks set value rather than post it, so they must run on the main thread.
        request.subscribe({
            // The untyped data is written to JSON and read back so Gson builds the subclass chosen
            // above, for example UnBoxingShopRankReset for a shop parameter.
            rankData.value = if (it.code == "1") GsonUtils.fromJson(GsonUtils.toJson(it.data), type) else null
        }, {
            rankData.value = null
            it.printStackTrace()
        })
    }
}
