package com.valtaza.agent.activity.kpi.mileMex

import visit.MileMexInventoryState

object CompetitorsListProperty {
    /**
     * Property reference, so callers can read competitorsList from any MileMexInventoryState.
     */
    val instance = MileMexInventoryState::competitorsList
}
