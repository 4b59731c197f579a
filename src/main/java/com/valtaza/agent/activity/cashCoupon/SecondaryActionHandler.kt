/*
 * Sends the Back action to the activity's view model on each call, without opening another screen.
 */
package com.valtaza.agent.activity.cashCoupon

import app.coupon.CouponAction

class SecondaryActionHandler(private val activity: ExchangeCouponComposeActivity) : () -> Unit {
    override fun invoke() {
        ExchangeCouponComposeActivity.getViewModelOf(activity).handleAction(CouponAction.Back)
    }
}
