/*
 * Holds the StoreVisitState mVisitRecord getter as a reusable function value.
 */
package com.valtaza.agent.activity.kpi.visit

import app.visit.StoreVisitState

object VisitRecordFlagAccessor {
    val instance: (StoreVisitState) -> Boolean = StoreVisitState::mVisitRecord
}
