/*
 * Turns a tapped dealer into a CallPhoneNumber event for the activity's view model.
 */
package com.valtaza.agent.activity.writeOff

import app.util.AppUtils2
import app.returnflow.ProductEvent
import com.valtaza.agent.api.data.Dealer

class DealerSelectHandler(
    private val activity: ConfirmOrderSalespersonActivity
) : (Dealer) -> Unit {
    override fun invoke(value: Dealer) {
        onDealerSelected(value)
    }

    fun onDealerSelected(dealer: Dealer) {
        val vm = ConfirmOrderSalespersonActivity.getActivityViewModel(activity)
        // The uid goes through AppUtils2.toIntOrDefault, and that Int is what the event carries,
        // together with the activity's fragment manager.
        val callIntent = AppUtils2.toIntOrDefault(dealer.uid)
        vm.dispatch(ProductEvent.CallPhoneNumber(callIntent, activity.supportFragmentManager))
    }
}
