package com.valtaza.agent.activity.kpi.mileMex

import app.visit2.VisitInventoryState

object CompetitorsListProperty {
    /**
     * Property reference, so callers can read competitorsList from any VisitInventoryState.
     */
    val instance = VisitInventoryState::competitorsList
}
