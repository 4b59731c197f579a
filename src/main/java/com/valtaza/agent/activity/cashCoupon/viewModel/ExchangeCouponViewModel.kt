/*
 * Sends one coupon replace request and passes the response code to the screen through a
 * single-delivery event, showing any server message as a toast. On a transport error the event is
 * cleared and no code is published.
 */
package com.valtaza.agent.activity.cashCoupon.viewModel

import androidx.lifecycle.ViewModel
import app.repository.AgentApiClient
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.api.data.ReplaceRequestParameter
import com.valtaza.base.utils.SingleLiveEvent

/**
 * ViewModel - 使用 LiveData 管理状态
 */
class ExchangeCouponViewModel : ViewModel() {

    var apiService = AgentApiClient.getInstanceLazy()
    val messageEvent: SingleLiveEvent<String> by lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent()
    }

    /**
     * 替换优惠券。
     *
     * @param number 替换数量。
     * @param type 类型，默认为 1。
     */
    fun replaceCoupon(
        number: Int,
        type: Int = 1
    ) {
        apiService.replace(
            ReplaceRequestParameter(
                number,
                type
            )
        )
            .subscribe({
                // Every response code is published unfiltered, so observers decide what counts as
                // success.
                messageEvent.value = it.code
                if (!it.msg.isNullOrEmpty()) {
                    ToastUtils.showShort(it.msg)
                }
            }, { t: Throwable ->
                messageEvent.clear()
                t.printStackTrace()
            })
    }

}
