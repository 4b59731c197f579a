/*
 * Holds one shared property reference reading tableZmList, typed as List<*> so any element type
 * fits.
 */
package com.valtaza.agent.activity.checkStore.manager

import app.checkstore.ReviewDetailsState
import kotlin.reflect.KProperty1

internal object TableZmListRef {
    val instance: KProperty1<ReviewDetailsState, List<*>> = ReviewDetailsState::tableZmList
}
