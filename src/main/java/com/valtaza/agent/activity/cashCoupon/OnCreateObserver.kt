/*
 * Lifecycle listener that starts the first coupon data load for the exchange-coupon activity. Only
 * ON_CREATE does anything. On that event it gets the view model through
 * ExchangeCouponComposeActivity.getViewModelOf and sends a Refresh action with showLoading set and
 * the launching intent's extras as its bundle. Every other event is ignored, so the refresh is
 * requested once per activity creation.
 */
package com.valtaza.agent.activity.cashCoupon

import androidx.lifecycle.Lifecycle
import app.coupon.CouponAction
import com.valtaza.agent.activity.cashCoupon.viewModel.ExchangeCouponComposeViewModel

class OnCreateObserver(private val activity: ExchangeCouponComposeActivity) : (Lifecycle.Event) -> Unit {
    /**
     * invoke only forwards to onLifecycleEvent, so this object fits wherever a (Lifecycle.Event)
     * -> Unit is expected.
     */
    override fun invoke(state: Lifecycle.Event) {
        onLifecycleEvent(state)
    }

    fun onLifecycleEvent(event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                ExchangeCouponComposeActivity.getViewModelOf(activity)
                    .handleAction(
                        CouponAction.Refresh(
                            showLoading = true,
                            bundle = activity.intent.extras
                        )
                    )
            }

            else -> {}
        }

    }
}
