/*
 * Holds the StoreVisitState assistDefense getter as a reusable function value.
 */
package com.valtaza.agent.activity.kpi.visit

import app.visit.StoreVisitState

object AssistDefenseAccessor {
    val instance: (StoreVisitState) -> Boolean = StoreVisitState::assistDefense
}
