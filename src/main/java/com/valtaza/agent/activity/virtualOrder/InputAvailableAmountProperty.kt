/*
 * Holds a property reference to the state's nullable inputAvailableAmount, used to collect the
 * typed amount.
 */
package com.valtaza.agent.activity.virtualOrder

import app.billdetails.PlacingOrderState
import kotlin.reflect.KProperty1

class InputAvailableAmountProperty {
    companion object {
        val INPUT_AVAILABLE_AMOUNT: KProperty1<PlacingOrderState, String?>
            get() = PlacingOrderState::inputAvailableAmount
    }
}
