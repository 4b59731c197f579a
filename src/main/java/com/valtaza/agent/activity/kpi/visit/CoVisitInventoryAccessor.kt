package com.valtaza.agent.activity.kpi.visit

import app.visit.SitpSku
import app.visit.StoreVisitState

object CoVisitInventoryAccessor {
    /**
     * The result is nullable, so callers must handle null as well as an empty list.
     */
    val instance: (StoreVisitState) -> List<SitpSku>? =
        StoreVisitState::coVisitInventoryList
}
