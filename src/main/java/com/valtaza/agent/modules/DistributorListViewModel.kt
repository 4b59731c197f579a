/*
 * Fetches distributor user lists from two repositories and hands each page to the screen through
 * single-shot live events. Every list fetch subscribes to an Rx request, turns the untyped
 * response data into an OrderUserReset by writing it back to JSON and parsing it again, and then
 * posts it on mListDistributorLiveData. A failed request, or a rejected one, fires an empty event
 * so observers can stop loading. transferShopOrder reports through activityLiveData instead. Only
 * getRequestOrderUserList adds its subscription to pendingRequests, which onCleared clears.
 */
package com.valtaza.agent.modules

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.SupUserListReq
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import app.repository.AgentOrderRepository
import app.repository.StoreRepository
import io.reactivex.disposables.CompositeDisposable

class DistributorListViewModel : ViewModel() {
    private val storeRequest = StoreRepository.getLazyInstance()
    private val repository = AgentOrderRepository.getInstance()

    /**
     * Receives either a parsed page through setValue or a bare call() event when the server
     * rejects the request or the request errors.
     */
    var mListDistributorLiveData: SingleLiveEvent<OrderUserReset?> = SingleLiveEvent()
    /**
     * A successful transfer fires call() with no text. Code "0" posts the server message, and an
     * Rx error posts the throwable's toString().
     */
    var activityLiveData: SingleLiveEvent<String?> = SingleLiveEvent()
    private val pendingRequests = CompositeDisposable()

    // 分销商等级转换
    fun getDistributorLevelFormat(condition: Int): DistributorItemStyle {
        // Codes 3 and 5, like any other unlisted value, fall to the unknown label. Codes 4, 6 and
        // the unknown case share one yellow shape, so only the label tells them apart.
        return when (condition) {
            // This red shape is read from the network module's resources, not from this module's
            // R.
            0 -> DistributorItemStyle(StringUtils.getString(R.string.item_alias_salesman), com.valtaza.network.R.drawable.shape_red_1)
            1 -> DistributorItemStyle(StringUtils.getString(R.string.item_alias_dealer), R.drawable.shape_orange_fc9a2e_1)
            2 -> DistributorItemStyle(StringUtils.getString(R.string.item_alias_customers), R.drawable.shape_green_2eac6d_1)
            4 -> DistributorItemStyle(StringUtils.getString(R.string.item_alias_supervisor), R.drawable.shape_yellow_f7f0d4_4)
            6 -> DistributorItemStyle(StringUtils.getString(R.string.item_alias_three_client), R.drawable.shape_yellow_f7f0d4_4)
            else -> DistributorItemStyle(StringUtils.getString(R.string.item_alias_unknown), R.drawable.shape_yellow_f7f0d4_4)
        }
    }

    fun getRequestOrderUserList(keyword: String?, next: Int?) {
        // Passes oid 0, which is the same as the default of the three-argument overload.
        getRequestOrderUserList(keyword, next, 0)
    }

    //调整分销商代下单
    fun getReplaceUserList(mart: String, sid: String, keyword: String, next: Int) {
        // Codes other than "1" and "0" match neither branch, so the observer receives no event.
        storeRequest.getReplaceUserList(mart, sid, keyword, next).subscribe({ baseResponse: ResponWrap<Any> ->
            if ("1" == baseResponse.code) {
                // The data arrives as Any, so this JSON round trip is what gives it the
                // OrderUserReset type.
                val resetResponse = GsonUtils.fromJson(GsonUtils.toJson(baseResponse.data), OrderUserReset::class.java)
                LogUtils.d("getRequestOrderUserList: " + resetResponse)
                mListDistributorLiveData.setValue(resetResponse)
            } else if ("0" == baseResponse.code) {
                ToastUtils.showShort(baseResponse.msg)
                mListDistributorLiveData.call()
            }
        }, { obj: Throwable ->
            mListDistributorLiveData.call()
            obj.printStackTrace()
        })
    }

    fun getRequestOrderUserList(keyword: String?, next: Int?, oid: Int = 0) {
        // Page size is fixed at 10. A null keyword or next is passed through unchanged.
        val disposable = storeRequest.getOrderUserList(keyword, next, 10, oid).subscribe({ baseResponse: ResponWrap<Any> ->
            if ("1" == baseResponse.code) {
                val resetResponse = GsonUtils.fromJson(GsonUtils.toJson(baseResponse.data), OrderUserReset::class.java)
                LogUtils.d("getRequestOrderUserList: " + resetResponse)
                mListDistributorLiveData.setValue(resetResponse)
            } else if ("0" == baseResponse.code) {
                mListDistributorLiveData.call()
                ToastUtils.showShort(baseResponse.msg)
            }
        }, { obj: Throwable ->
            mListDistributorLiveData.call()
            obj.printStackTrace()
        })
        // Tracking the request lets onCleared dispose of it if the ViewModel is cleared before the
        // response arrives.
        pendingRequests.add(disposable)
    }

    /***
     *获取上下级分销商
     **/
    fun getSupUserList(next: Int, sid: String? = null, uid: String? = null, keyword: String = "") {
        // Unlike the fetches above, every code except "1" shows the message and fires an empty
        // event.
        repository.fetchSupUserList(
            SupUserListReq(next = next, keyword = keyword, sid = sid, uid = uid)
        ).subscribe({ response ->
            if (response.code == "1") {
                val resetResponse = GsonUtils.fromJson(GsonUtils.toJson(response.data), OrderUserReset::class.java)
                LogUtils.d("getSupUserList: $resetResponse")
                mListDistributorLiveData.setValue(resetResponse)
            } else {
                ToastUtils.showShort(response.msg)
                mListDistributorLiveData.call()
            }
        }, { obj: Throwable ->
            mListDistributorLiveData.call()
            obj.printStackTrace()
        })
    }

    // 获取上级分销商,sid不为null
    fun getSupUserListForSid(next: Int, sid: String? = null, keyword: String = "") {
        getSupUserList(next, sid, null, keyword)
    }

    //获取下级分销商，uid不为null
    fun getSupUserListForUid(next: Int, uid: String? = null, keyword: String = "") {
        getSupUserList(next, null, uid, keyword)
    }

    /**
     * Handles responses the same way as getSupUserList but uses the SFA endpoint. Here uid comes
     * last in the parameter list.
     */
    fun getSupSFAUserList(next: Int, sid: String? = null, keyword: String = "", uid: String? = null) {
        repository.fetchSupSFAUserList(
            SupUserListReq(next = next, keyword = keyword, sid = sid, uid = uid)
        ).subscribe({ response ->
            if (response.code == "1") {
                val resetResponse = GsonUtils.fromJson(GsonUtils.toJson(response.data), OrderUserReset::class.java)
                LogUtils.d("getSupUserList: $resetResponse")
                mListDistributorLiveData.setValue(resetResponse)
            } else {
                ToastUtils.showShort(response.msg)
                mListDistributorLiveData.call()
            }
        }, { obj: Throwable ->
            mListDistributorLiveData.call()
            obj.printStackTrace()
        })
    }

    fun transferShopOrder(oid: Int, uid: Int) {
        repository.transferShopOrder(oid, uid)
            .subscribe({ baseResponse: ResponWrap<Any> ->
                if ("1" == baseResponse.code) {
                    // The server message is shown on success too, before the empty event fires.
                    ToastUtils.showShort(baseResponse.msg)
                    activityLiveData.call()
                } else if ("0" == baseResponse.code) {
                    ToastUtils.showShort(baseResponse.msg)
                    // Posting the text here sets a refusal apart from the empty success event.
                    activityLiveData.setValue(baseResponse.msg)
                }
            }, { obj: Throwable ->
                activityLiveData.setValue(obj.toString())
                obj.printStackTrace()
            })
    }

    override fun onCleared() {
        // clear() disposes of the tracked requests but leaves the container usable.
        pendingRequests.clear()
        super.onCleared()
    }
}
