/*
 * Holds one shared property reference reading shopIDStr from a ReviewDetailsState.
 */
package com.valtaza.agent.activity.checkStore.manager

import app.checkstore.ReviewDetailsState
import kotlin.reflect.KProperty1

internal object ShopIdRef {
    val instance: KProperty1<ReviewDetailsState, String> = ReviewDetailsState::shopIDStr
}
