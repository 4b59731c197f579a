/*
 * Loads the data screens' figures from AgentRepository and publishes each result on its own
 * SingleLiveEvent field. Every load method takes the same path: it calls one repository request,
 * subscribes, branches on the response's string code, converts the payload into its bean by a Gson
 * round-trip, and wraps the bean with the code and message in a ResponWrap. All subscriptions
 * share one CompositeDisposable, which onCleared empties, so results stop arriving once the
 * ViewModel is cleared. Repeated calls to one method each add a new subscription, and their
 * results land on the same field in whatever order they complete.
 */
package com.valtaza.agent.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.api.data.ChartTrendBean
import com.valtaza.agent.api.data.DataHomeBean
import com.valtaza.agent.api.data.SSTopListBean
import com.valtaza.agent.api.data.ShopDataDetailBean
import com.valtaza.agent.api.data.ShopDataTopBean
import com.valtaza.agent.modules.CustomerResp
import com.valtaza.agent.modules.TopListResp
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import app.repository.AgentRepository

class DataViewModel : ViewModel() {
    /**
     * The repository shared by all load methods; each call to a load method issues exactly one
     * request through it.
     */
    private val api = AgentRepository.getInstanceLazy()
    val shopTop = SingleLiveEvent<ResponWrap<ShopDataTopBean>>()
    val customer = SingleLiveEvent<ResponWrap<CustomerResp>>()
    val topList = SingleLiveEvent<ResponWrap<TopListResp>>()
    val ssTopList = SingleLiveEvent<ResponWrap<SSTopListBean>>()
    /**
     * Uses the same bean type as ssTopList but is filled by a different request in
     * loadSsTopListAlt, so observers of one list never receive the other.
     */
    val ssTopListAlt = SingleLiveEvent<ResponWrap<SSTopListBean>>()
    val dataHome = SingleLiveEvent<ResponWrap<DataHomeBean>>()
    /**
     * Filled by loadTrend from the date-range chart request; shopTrend below holds the same bean
     * type but is filled per shop by loadShopTrend.
     */
    val trend = SingleLiveEvent<ResponWrap<ChartTrendBean>>()
    val shopDetail = SingleLiveEvent<ResponWrap<ShopDataDetailBean>>()
    val shopTrend = SingleLiveEvent<ResponWrap<ChartTrendBean>>()
    /**
     * Collects the Disposable from every subscription the load methods make, so onCleared can
     * dispose all of them together.
     */
    private val disposables = CompositeDisposable()

    /**
     * The returned Disposable is kept and disposed when the ViewModel is cleared.
     */
    @SuppressLint("CheckResult")
    fun loadShopTrend(shop_id: Int, date_range: String) {
        // shop_id and date_range are passed to the repository unchanged; nothing here checks their
        // values.
        api.getShopDataByDate(shop_id, date_range)
                .subscribe({
                    // Only the codes "1" and "0" update shopTrend. Any other code leaves the field
                    // untouched, so observers see no emission for that call.
                    when (it.code) {
                        "1" -> {
                            // it.data is written back to JSON and then parsed as ChartTrendBean,
                            // which turns whatever object the response holds into the typed bean.
                            val data = GsonUtils.fromJson(GsonUtils.toJson(it.data), ChartTrendBean::class.java)
                            // The code and message travel with the data. This lets observers tell
                            // a "1" success apart from a "0" reply, which arrives with null data.
                            shopTrend.value = ResponWrap(data, it.code, it.msg)
                        }
                        "0" -> shopTrend.value = ResponWrap(null, it.code, it.msg)
                    }
                }, {
                    // A thrown error publishes null instead of a ResponWrap. Observers can
                    // therefore tell a failed request from a "0" reply, and must handle a null
                    // value.
                    shopTrend.value = null
                    it.printStackTrace()
                }).let(disposables::add)
    }

    @SuppressLint("CheckResult")
    fun loadShopDetail(shop_id: Int) {
        // Same flow as loadShopTrend, but it parses a ShopDataDetailBean and publishes it on
        // shopDetail.
        api.getShopDataDetail(shop_id)
                .subscribe({
                    when (it.code) {
                        "1" -> {
                            val data = GsonUtils.fromJson(GsonUtils.toJson(it.data), ShopDataDetailBean::class.java)
                            shopDetail.value = ResponWrap(data, it.code, it.msg)
                        }
                        "0" -> shopDetail.value = ResponWrap(null, it.code, it.msg)
                    }
                }, {
                    shopDetail.value = null
                    it.printStackTrace()
                }).let(disposables::add)
    }

    @SuppressLint("CheckResult")
    fun loadCustomers(type: Int, next: Int, keyword: String = "") {
        // type, next and keyword pass through unchanged, followed by a fixed final argument of 10.
        // Results go to customer.
        api.getShopDataList(type, next, keyword, 10)
                .subscribe({
                    when (it.code) {
                        "1" -> {
                            val data = GsonUtils.fromJson(GsonUtils.toJson(it.data), CustomerResp::class.java)
                            customer.value = ResponWrap(data, it.code, it.msg)
                        }
                        "0" -> customer.value = ResponWrap(null, it.code, it.msg)
                    }
                }, {
                    customer.value = null
                    it.printStackTrace()
                }).let(disposables::add)
    }

    @SuppressLint("CheckResult")
    fun loadShopTop() {
        // Takes no arguments, so each call repeats the same request and publishes again on
        // shopTop.
        api.getShopDataTop()
                .subscribe({
                    when (it.code) {
                        "1" -> {
                            val data = GsonUtils.fromJson(GsonUtils.toJson(it.data), ShopDataTopBean::class.java)
                            shopTop.value = ResponWrap(data, it.code, it.msg)
                        }
                        "0" -> shopTop.value = ResponWrap(null, it.code, it.msg)
                    }
                }, {
                    shopTop.value = null
                    it.printStackTrace()
                }).let(disposables::add)
    }

    @SuppressLint("CheckResult")
    fun loadSsTopList(type: Int, next: Int) {
        // Same flow as loadShopTrend, but it calls the scan top-list request and publishes on
        // ssTopList.
        api.getShopScanTopList(type, next)
                .subscribe({
                    when (it.code) {
                        "1" -> {
                            val data = GsonUtils.fromJson(GsonUtils.toJson(it.data), SSTopListBean::class.java)
                            ssTopList.value = ResponWrap(data, it.code, it.msg)
                        }
                        "0" -> ssTopList.value = ResponWrap(null, it.code, it.msg)
                    }
                }, {
                    ssTopList.value = null
                    it.printStackTrace()
                }).let(disposables::add)
    }

    @SuppressLint("CheckResult")
    fun loadSsTopListAlt(type: Int, next: Int) {
        // Parses the same SSTopListBean as loadSsTopList but comes from the ticket top-list
        // request. It publishes on ssTopListAlt so the two lists stay apart.
        api.getShopTicketTopList(type, next)
                .subscribe({
                    when (it.code) {
                        "1" -> {
                            val data = GsonUtils.fromJson(GsonUtils.toJson(it.data), SSTopListBean::class.java)
                            ssTopListAlt.value = ResponWrap(data, it.code, it.msg)
                        }
                        "0" -> ssTopListAlt.value = ResponWrap(null, it.code, it.msg)
                    }
                }, {
                    ssTopListAlt.value = null
                    it.printStackTrace()
                }).let(disposables::add)
    }

    @SuppressLint("CheckResult")
    fun loadTopList(type: Int, next: Int = 1) {
        // next is 1 when the caller omits it. Results are parsed as TopListResp and published on
        // topList.
        api.getShopTopList(type, next)
                .subscribe({
                    when (it.code) {
                        "1" -> {
                            val data = GsonUtils.fromJson(GsonUtils.toJson(it.data), TopListResp::class.java)
                            topList.value = ResponWrap(data, it.code, it.msg)
                        }
                        "0" -> topList.value = ResponWrap(null, it.code, it.msg)
                    }
                }, {
                    topList.value = null
                    it.printStackTrace()
                }).let(disposables::add)
    }

    @SuppressLint("CheckResult")
    fun loadTrend(date_range: String) {
        // Loads the overall chart for date_range into trend, separate from the per-shop chart in
        // shopTrend.
        api.getChartTrend(date_range)
                .subscribe({
                    when (it.code) {
                        "1" -> {
                            val data = GsonUtils.fromJson(GsonUtils.toJson(it.data), ChartTrendBean::class.java)
                            trend.value = ResponWrap(data, it.code, it.msg)
                        }
                        "0" -> trend.value = ResponWrap(null, it.code, it.msg)
                    }
                }, {
                    trend.value = null
                    it.printStackTrace()
                }).let(disposables::add)
    }

    @SuppressLint("CheckResult")
    fun loadHome() {
        // Parses the home summary into DataHomeBean and publishes it on dataHome, with the same
        // code handling as the other loads.
        api.getDataHome()
                .subscribe({
                    when (it.code) {
                        "1" -> {
                            val data = GsonUtils.fromJson(GsonUtils.toJson(it.data), DataHomeBean::class.java)
                            dataHome.value = ResponWrap(data, it.code, it.msg)
                        }
                        "0" -> dataHome.value = ResponWrap(null, it.code, it.msg)
                    }
                }, {
                    dataHome.value = null
                    it.printStackTrace()
                }).let(disposables::add)
    }

    override fun onCleared() {
        // clear() disposes every subscription added by the load methods, so a response that
        // arrives later never sets a field. Unlike dispose(), clear() leaves the container usable.
        disposables.clear()
        super.onCleared()
    }
}
