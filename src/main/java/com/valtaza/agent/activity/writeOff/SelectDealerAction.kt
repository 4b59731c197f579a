/*
 * Converts a chosen dealer into DealerEvent.CallPhoneNumber, passing the dealer id turned into an
 * Int by toIntOrDefault and the activity's fragment manager.
 */
package com.valtaza.agent.activity.writeOff

import com.valtaza.agent.api.data.Dealer
import app.returnflow.DealerEvent
import app.util.toIntOrDefault

class SelectDealerAction(private val activity: ConfirmOrderActivity) {
    fun selectDealer(item: Dealer) {
        ConfirmOrderActivity.viewModelOf(activity).handleAction(
            DealerEvent.CallPhoneNumber(item.id.toIntOrDefault(), activity.supportFragmentManager)
        )
    }
}
