/*
 * Keeps the current order-data request and publishes repository results for order totals and
 * rankings as single-delivery events. Callers set the request with updateOrderReq before calling
 * loadOrderTotalFlag, which fetches order data on the IO dispatcher and then raises
 * orderTotalEvent on the main thread. Both fetch methods post a re-parsed payload for code "1", a
 * null payload for "0", and null on any caught exception; other codes post nothing.
 */
package com.valtaza.agent.order.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.valtaza.agent.order.bean.OrderDataRankReq
import com.valtaza.agent.order.bean.OrderDataRankResp
import com.valtaza.agent.order.bean.OrderDataReq
import com.valtaza.agent.order.bean.OrderDataResp
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import app.repository.OrderRepository

class OrderDataCoroutineVM : ViewModel() {
    private var orderReq: OrderDataReq? = null
    private var backupOrderReq: OrderDataReq? = null

    fun updateOrderReq(dataReq: OrderDataReq?) {
        // Stores dataReq.copy() rather than the caller's instance; passing null clears it, and
        // loadOrderTotalFlag then fetches nothing.
        orderReq = dataReq?.copy()
    }

    fun updateBackupOrderReq(dataReq: OrderDataReq?) {
        backupOrderReq = dataReq?.copy()
    }

    private val orderDataRepository = OrderRepository.lazyInstance

    var orderTotalEvent: SingleLiveEvent<Boolean> = SingleLiveEvent()
        private set

    /**
     * 订单数据
     */
    var orderDataEvent: SingleLiveEvent<ResponWrap<OrderDataResp?>> = SingleLiveEvent()
        private set

    /**
     * 订单数据 备份
     */
    var orderDataBackupEvent: SingleLiveEvent<ResponWrap<OrderDataResp?>> = SingleLiveEvent()
        private set

    /**
     * 排行榜
     */
    var orderRankEvent: SingleLiveEvent<ResponWrap<OrderDataRankResp?>> = SingleLiveEvent()
        private set

    fun loadOrderTotalFlag() {
        // The fetch runs as a child of this async, and the Deferred completes only after its
        // children finish, so await resumes after fetchOrderData returns.
        val orderDataFetch = viewModelScope.async(Dispatchers.IO) {
            launch {
                orderReq?.let {
                    fetchOrderData(body = it)
                }
            }
            return@async true
        }
        viewModelScope.launch {
            if (orderDataFetch.await()) {
                // viewModelScope runs on the main dispatcher, so value is set directly; the flag
                // fires even when the fetch was skipped or posted null.
                orderTotalEvent.value = true
            }
        }
    }


    /**
     * 订单榜单
     */
    suspend fun fetchOrderRank(body: OrderDataRankReq) {
        try {
            val response = orderDataRepository.getOrderDataRank(body)
            when (response.code) {
                "1" -> {
                    // Round-trips the untyped payload through JSON to turn it into
                    // OrderDataRankResp.
                    val rankData = GsonUtils.fromJson(GsonUtils.toJson(response.data), OrderDataRankResp::class.java)
                    orderRankEvent.postValue(ResponWrap(data = rankData, response.code, response.msg))
                }
                "0" -> {
                    orderRankEvent.postValue(ResponWrap(data = null, response.code, response.msg))
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            // Observers get null instead of a ResponWrap here, so they must treat null as a failed
            // request.
            orderRankEvent.postValue(null)
        }
    }

    /**
     * 订单总数
     */
    suspend fun fetchOrderData(body: OrderDataReq?) {
        if (null == body) {
            LogUtils.e("===getUserOrderTotal=body is null")
            return
        }
        try {
            val resp = orderDataRepository.getOrderData(body)
            when (resp.code) {
                "1" -> {
                    // Same JSON round-trip as the ranking path, producing OrderDataResp.
                    val dat = GsonUtils.fromJson(GsonUtils.toJson(resp.data), OrderDataResp::class.java)
                    orderDataEvent.postValue(ResponWrap(data = dat, resp.code, resp.msg))
                }
                "0" -> {
                    orderDataEvent.postValue(ResponWrap(data = null, resp.code, resp.msg))
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            orderDataEvent.postValue(null)
        }
    }
}
