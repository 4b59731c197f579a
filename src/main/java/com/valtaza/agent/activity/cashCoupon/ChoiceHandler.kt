/*
 * Turns a step code from a coupon input row into a view-model action: -1 reduces, 0 applies the
 * typed text, 1 adds.
 */
package com.valtaza.agent.activity.cashCoupon

import app.coupon.CouponAction
import app.coupon.InputData

class ChoiceHandler(private val activity: ExchangeCouponComposeActivity) :
    (InputData, Int, String) -> Unit {
    override fun invoke(data: InputData, index: Int, inputText: String) {
        // Any other index matches no branch and does nothing, and inputText is read only for index
        // 0, so callers may pass any string for the others.
        when (index) {
            -1 -> {
                // 减少
                ExchangeCouponComposeActivity.getViewModelOf(activity)
                    .handleAction(CouponAction.Reduce(data))
            }
            0 -> {
                // 手动输入
                ExchangeCouponComposeActivity.getViewModelOf(activity)
                    .handleAction(CouponAction.ManualInput(data, inputText))
            }
            1 -> {
                // 添加
                ExchangeCouponComposeActivity.getViewModelOf(activity)
                    .handleAction(CouponAction.Plus(data))
            }
        }
    }
}
