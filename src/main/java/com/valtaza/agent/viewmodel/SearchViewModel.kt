/*
 * Forwards order actions to the shared repository instance and turns each result into a LiveData
 * update that a UI can observe. Each public method starts one request, subscribes with a success
 * handler and an error handler, and posts either the server message, the data, or the whole
 * response wrapper. Most error handlers post null, so observers must treat null as a failure.
 * Values are set with setValue, so the callbacks must arrive on the main thread. No subscription
 * is kept, so a request still finishes after the view model is cleared.
 */
package com.valtaza.agent.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.repository.AgentOrderRepository
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.valtaza.agent.modules.OrderDetailsBean
import com.valtaza.agent.modules.OrderListBean
import com.valtaza.agent.order.bean.AgentBean
import com.valtaza.agent.order.bean.DistributorList
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap

class SearchViewModel : ViewModel(){

    /**
     * One repository instance, obtained once per view model, backs every request below.
     */
    private  var api= AgentOrderRepository.getInstance()

    var orderList = SingleLiveEvent<OrderListBean>()
    var agentData=MutableLiveData<AgentBean>()
    var tipEvent=SingleLiveEvent<String>()
    var distributorList=SingleLiveEvent<DistributorList>()
    var stringList= MutableLiveData<List<String>>()
    var listResult= MutableLiveData<ResponWrap<List<String>>>()
    var addressResult= MutableLiveData<ResponWrap<List<String>>>()
    var opResult=SingleLiveEvent<ResponWrap<Any>>()

    var detailResult=SingleLiveEvent<ResponWrap<OrderDetailsBean>>()
    var msgEvent=SingleLiveEvent<String>()
    var listEvent=SingleLiveEvent<ResponWrap<List<String>>>()

    var page = 1
    var agent= MutableLiveData<AgentBean>()
    var orderDetail= MutableLiveData<OrderDetailsBean>()
    var resultText= MutableLiveData<String>()

    var bindResult= SingleLiveEvent<ResponWrap<String>>()
    var actionResult= MutableLiveData<ResponWrap<Any>>()

    fun applyPType(type: Int, next:Int, keyword: String) {
        LogUtils.e("=====applyPType=$type ")
        api.applyOrderList(
            type,
            next,
            keyword
        ).subscribe({
            // The data is written back to JSON and parsed as OrderListBean, whatever type the
            // repository returns; Gson leaves fields that are absent from the JSON at their
            // defaults instead of failing.
            orderList.value = GsonUtils.fromJson(GsonUtils.toJson(it.data), OrderListBean::class.java)
        }, {
            // A failure posts null so observers can end their loading state.
            orderList.value = null
            it.printStackTrace()
        })
    }

    fun rejectOrder(oid: Int, reason: String) {
        api.cancelOrder(oid, reason).subscribe({
            // Only the message reaches observers, and the response code is dropped, so a failed
            // action reported by the server looks the same as a success apart from its text.
            msgEvent.value = it.msg
        }, {
            msgEvent.value = null
            it.printStackTrace()
        })
    }

    fun cancelOrder(oid: Int) {
        api.deliveryOrder(oid).subscribe(
            {
                msgEvent.value = it.msg
            },
            { msgEvent.value = null })
    }

    fun updateOrderNum(oid: Int, num: Int) {
        api.verifyDistributor(oid,num).subscribe(
            {
                // The full wrapper is posted, so observers can read the code and the message; a
                // transport error posts null instead.
                actionResult.value = it
            },
            { actionResult.value = null })
    }

    @SuppressLint("CheckResult")
    fun loadOrderDetail(oid: Int) {
        api.fetchOrderDetails(oid).subscribe(
            {
                // Codes are compared as strings. For example, code "1" posts the details and then
                // "ok", and "0" posts only "fail". Any other code, such as "2", posts nothing, so
                // an observer waiting on resultText gets no update.
                if (it.code == "1") {
                    orderDetail.value = it.data
                    resultText.value = "ok"
                } else if (it.code == "0") {
                    resultText.value = "fail"
                }
            },
            {
                resultText.value = "fail"
                it.printStackTrace()
            }
        )
    }

    fun loadOrderList(type: Int, next: Int, keyword: String) {
        LogUtils.e(
            "=====requestType=$type "
        )
        api.fetchOrderList(
            type,
            next,
            keyword
        ).subscribe(
            { orderList.value = it.data },
            {
                // Like applyPType, a failure posts null so that list observers can leave their
                // loading state.
                orderList.value=null
                it.printStackTrace() }
        )
    }



    fun updateNote(oid: Int, note: String) {
        api.revokeOrder(oid,note).subscribe(
            { msgEvent.value = it.msg },
            { msgEvent.value = null }
        )
    }

    fun assignUser(oid:Int, uid: Int) {
        api.transferSalesMan(oid,uid).subscribe(
            { tipEvent.value = it.msg },
            {
                // Reassignment reports on tipEvent instead of msgEvent, so its observer is
                // separate from the other order actions.
                tipEvent.value=null
                it.printStackTrace()
            }
        )

    }

    fun assignUserWithNote(oid:Int, uid: Int, note: String) {
        api.transferDelivery(oid,uid,note).subscribe(
            { msgEvent.value = it.msg },
            { msgEvent.value=null }
        )
    }

    fun updateRemark(oid: Int, note: String) {
        api.verifyCancelRevoke(oid,note).subscribe(
            { msgEvent.value = it.msg },
            { msgEvent.value = null }
        )
    }

    fun updateLocation(oid: Int, lan: String, lat: String) {
        api.verifyConfirmLocation(oid,lan,lat).subscribe(
            {
                // The whole wrapper goes to addressResult, and errors are reported on msgEvent.
                addressResult.value = it
            },
            { msgEvent.value = null }
        )
    }



    fun bindOrder(oid: Int, uid: Int) {
        api.acceptOrder(oid,uid).subscribe(
            {
                // The response data is discarded; only the code and message are repackaged in a
                // new wrapper.
                bindResult.value= ResponWrap(null, it.code, it.msg)
            },
            {
                // A failure fires the event through call() instead of building a ResponWrap.
                bindResult.call()
                it.printStackTrace()
            }
        )

    }



}
