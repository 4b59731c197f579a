/*
 * Exposes the nullable coVisitInventoryList property reference, which can be used either as a
 * getter function or for reflection.
 */
package com.valtaza.agent.activity.kpi.visit

import app.visit.SitpSkuGroup
import app.visit.StoreVisitState
import kotlin.reflect.KProperty1

object CoVisitInventoryAccessor {
    val INSTANCE: KProperty1<StoreVisitState, List<SitpSkuGroup>?> =
        StoreVisitState::coVisitInventoryList
}
