/*
 * Sends Back to the coupon view model, then starts TicketInfoNewActivity with an explicit intent
 * from the same activity, so Back is dispatched before the new screen is requested.
 */
package com.valtaza.agent.activity.cashCoupon

import android.content.Intent
import app.coupon.CouponAction
import com.valtaza.agent.activity.agent.TicketInfoNewActivity

class OpenTicketInfoHandler(private val activity: ExchangeCouponComposeActivity) : () -> Unit {
    override fun invoke() {
        ExchangeCouponComposeActivity.getViewModelOf(activity).handleAction(CouponAction.Back)
        activity.startActivity(
            Intent(
                activity,
                TicketInfoNewActivity::class.java
            )
        )
    }
}
