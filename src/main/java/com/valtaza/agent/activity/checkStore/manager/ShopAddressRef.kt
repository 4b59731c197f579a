/*
 * Holds one shared property reference that reads shopAddress from a ReviewDetailsState.
 */
package com.valtaza.agent.activity.checkStore.manager

import app.checkstore.ReviewDetailsState
import kotlin.reflect.KProperty1

internal object ShopAddressRef {
    val instance: KProperty1<ReviewDetailsState, String> = ReviewDetailsState::shopAddress
}
