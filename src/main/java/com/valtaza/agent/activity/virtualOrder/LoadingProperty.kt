/*
 * Supplies the property reference PlacingOrderState::loading so callers can select the loading
 * flag.
 */
package com.valtaza.agent.activity.virtualOrder

import app.billdetails.PlacingOrderState
import kotlin.reflect.KProperty1

object LoadingProperty {
    fun instance(): KProperty1<PlacingOrderState, Boolean> {
        return PlacingOrderState::loading
    }
}
