/*
 * Confirm-button handler: each press sends the Dismiss action to the activity's view model.
 */
package com.valtaza.agent.activity.cashCoupon

import app.coupon.CouponAction

class PrimaryActionHandler(private val activity: ExchangeCouponComposeActivity) : () -> Unit {
    override fun invoke() {
        ExchangeCouponComposeActivity.getViewModelOf(activity).handleAction(CouponAction.Dismiss)
    }
}
