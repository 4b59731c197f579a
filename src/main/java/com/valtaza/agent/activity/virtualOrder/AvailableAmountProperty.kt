/*
 * Holds a property reference to availableBalanceText so screens can collect it from order state.
 */
package com.valtaza.agent.activity.virtualOrder

import app.billdetails.PlacingOrderState
import kotlin.reflect.KProperty1

class AvailableAmountProperty {
    companion object {
        val AVAILABLE_AMOUNT: KProperty1<PlacingOrderState, String>
            get() = PlacingOrderState::availableBalanceText

    }
}
