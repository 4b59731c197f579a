/*
 * Action object that closes the given exchange-coupon activity when invoked.
 */
package com.valtaza.agent.activity.cashCoupon

//退出页面
class FinishActivityAction(private val activity: ExchangeCouponComposeActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
