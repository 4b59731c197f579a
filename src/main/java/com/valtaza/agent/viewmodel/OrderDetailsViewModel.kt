/*
 * Wraps order requests from AgentOrderRepository as LiveData fields that a screen observes. Each
 * public method starts one repository call, subscribes to it, and writes one of three things into
 * a single field: the response, a message taken from it, or a rewrapped code. On error each
 * handler writes null or calls clear() and prints the stack trace, so observers must accept null
 * values.
 */
package com.valtaza.agent.viewmodel

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.api.data.CashOrderBean
import com.valtaza.agent.modules.OrderDetailsBean
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap

import app.repository.AgentOrderRepository

class OrderDetailsViewModel : ViewModel() {

    /**
     * Repository from getInstance(); every method below sends its request through it.
     */
    private val api = AgentOrderRepository.getInstance()
    val orderDetailsEvent = SingleLiveEvent<ResponWrap<OrderDetailsBean>>()

    val pictureList = MutableLiveData<ResponWrap<List<String>>>()

    /*备注*/
    val remarkResult = MutableLiveData<ResponWrap<Any>>()

    /*取消订单*/
    val cancelMsg = SingleLiveEvent<String>()

    /*释放操作结果*/
    val operationMsg = SingleLiveEvent<String>()



    /*备注*/
    val noteResult = MutableLiveData<ResponWrap<Any>>()

    val unbindResult = SingleLiveEvent<ResponWrap<String>>()



    val actionResult = SingleLiveEvent<ResponWrap<Any>>()

    val cashOrderEvent = SingleLiveEvent<ResponWrap<CashOrderBean>>()

    /**
     * Turns the response data into a CashOrderBean by writing it to JSON and parsing that back
     * with Gson. Code "1" posts the bean, code "0" posts only code and message, and any other code
     * leaves cashOrderEvent unchanged.
     */
    fun loadCashOrder(out_trade_no: String) {
        api.fetchCashOrder(out_trade_no)
            .subscribe({
                if (it.code == "1") {
                    cashOrderEvent.value = ResponWrap(GsonUtils.fromJson(GsonUtils.toJson(it.data), CashOrderBean::class.java), it.code, it.msg)
                }else if (it.code == "0") {
                    cashOrderEvent.value = ResponWrap(null, it.code, it.msg)
                }
            }, { cashOrderEvent.clear(); it.printStackTrace() })
    }


    /**
     * Plain flag that this class never reads or writes; callers set and check it.
     */
    var needRefresh = false

    //加载订单详情
    @SuppressLint("CheckResult")
    fun loadOrderDetails(oid: Int, isHx: Int? = null) {
        api.fetchOrderDetails(oid, isHx)
            .subscribe({ orderDetailsEvent.value = it }, { orderDetailsEvent.value = null; it.printStackTrace() })
    }

    @SuppressLint("CheckResult")
    fun updateNote(oid: Int, note: String) {
        api.updateNote(oid, note)
            .subscribe({ noteResult.value = it }, { noteResult.value = null; it.printStackTrace() })
    }

    @SuppressLint("CheckResult")
    fun releaseOrder(oid: Int, uid: Int) {
        api.releaseOrder(oid, uid)
            .subscribe({
                // Only the message text reaches observers; a failed request posts null instead.
                operationMsg.value = it.msg
            }, { operationMsg.value = null; it.printStackTrace() })
    }

    @SuppressLint("CheckResult")
    fun updateRemark(oid: Int, note: String) {
        api.updateRemark(oid, note)
            .subscribe({
                remarkResult.value = it
            }, { remarkResult.value = null; it.printStackTrace() })
    }

    //上报位置
    @SuppressLint("CheckResult")
    fun reportLocation(oid: Int, lan: String, lat: String) {
        // The location check result, a list of strings, goes into pictureList; lan and lat are
        // forwarded exactly as given.
        api.verifyConfirmLocation(oid, lan, lat)
            .subscribe({ pictureList.value = it }, { pictureList.value = null; it.printStackTrace() })
    }

    //解绑店铺
    @SuppressLint("CheckResult")
    fun unbindShop(oid: Int, uid: Int) {
        api.unbindOrder(oid, uid)
            .subscribe({
                // Rewraps with null data so observers see only code and message, the same shape
                // deleteOrder posts.
                unbindResult.value = ResponWrap(null, it.code, it.msg)
            }, { unbindResult.clear(); it.printStackTrace() })
    }

    @SuppressLint("CheckResult")
    fun cancelOrder(oid: Int, reason: String) {
        api.cancelOrder(oid, reason)
            .subscribe({ cancelMsg.value = it.msg }, { cancelMsg.value = null; it.printStackTrace() })
    }

    //删除订单
    @SuppressLint("CheckResult")
    fun deleteOrder(oid: Int) {
        api.deleteOrder(oid)
            .subscribe({
                actionResult.value = ResponWrap(null, it.code, it.msg)
            }, { actionResult.clear(); it.printStackTrace() })
    }
}
