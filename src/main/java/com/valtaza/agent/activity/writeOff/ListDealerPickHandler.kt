/*
 * Turns a dealer picked from the list into a CallPhoneNumber event, with the same steps as
 * DealerSelectHandler.
 */
package com.valtaza.agent.activity.writeOff

import app.util.AppUtils2
import app.returnflow.ProductEvent
import com.valtaza.agent.api.data.Dealer

class ListDealerPickHandler(
    private val activity: ConfirmOrderSalespersonActivity
) : (Dealer) -> Unit {
    override fun invoke(v: Dealer) {
        onDealerPicked(v)
    }
    fun onDealerPicked(dealer: Dealer) {
        val vm = ConfirmOrderSalespersonActivity.getActivityViewModel(activity)
        // The Int from AppUtils2.toIntOrDefault is what the event carries as its call target,
        // together with the activity's fragment manager.
        val callIntent = AppUtils2.toIntOrDefault(dealer.uid)
        vm.dispatch(ProductEvent.CallPhoneNumber(callIntent, activity.supportFragmentManager))
    }
}
