/*
 * Requests a page of cash coupons through the agent repository and publishes the result on a
 * single-shot event. It also builds the status filters offered above the list. On a response with
 * code "1", a parsed CashListResult is delivered. On any other code or an error, observers get
 * call() on the same event instead.
 */
package com.valtaza.agent.activity.agent.viewModels

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.CashListRequestParameter
import com.valtaza.agent.modules.CashListResult
import com.valtaza.agent.modules.MyCashCouponFilter
import com.valtaza.base.utils.SingleLiveEvent
import app.repository.AgentRepository

class MyCashCouponViewModel : ViewModel() {
    var api = AgentRepository.getInstance()
    /**
     * Created on first access without synchronization, so that first access must come from one
     * thread.
     */
    val cashListEvent by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<CashListResult>() }

    /**
     * Both names return the same event instance, so observers of either see the same emissions.
     */
    val cashListLiveData: SingleLiveEvent<CashListResult>
        get() = cashListEvent

    // 加载礼券列表
    fun loadCashList(
        next: Int,
        startTime: String?,
        endTime: String?,
        status: Int?
    ) {
        api.getCashList(
            CashListRequestParameter(next, startTime, endTime, status)
        ).subscribe({
                if (it.code == "1") {
                    // Serializes the untyped payload back to JSON and parses it as CashListResult
                    // to get a typed model.
                    cashListLiveData.value = GsonUtils.fromJson(GsonUtils.toJson(it.data), CashListResult::class.java)
                } else {
                    // The server message is toasted before the event fires, so the user sees why
                    // the list is empty.
                    ToastUtils.showShort(it.msg)
                    cashListLiveData.call()
                }
            }, {
                // A thrown error fires the event without any toast and only prints the stack
                // trace.
                cashListLiveData.call()
                it.printStackTrace()
            })
    }

    /**
     * Order here is display order: the all entry carries null in the third slot, the others carry
     * 3, 2 and 4.
     */
    fun buildFilters(): List<MyCashCouponFilter> {
        // first argument is the filter's icon resource id
        val filterList = mutableListOf(
            MyCashCouponFilter(R.mipmap.icon_my_cash_coupon_filter_all, StringUtils.getString(R.string.str_all), null),
            MyCashCouponFilter(R.mipmap.icon_my_cash_coupon_filter_get, StringUtils.getString(R.string.str_get), 3),
            MyCashCouponFilter(R.mipmap.icon_my_cash_coupon_filter_order_credit, StringUtils.getString(R.string.str_use), 2),
            MyCashCouponFilter(R.mipmap.icon_my_cash_coupon_filter_back, StringUtils.getString(R.string.str_back), 4),
        )
        return filterList
    }

}
