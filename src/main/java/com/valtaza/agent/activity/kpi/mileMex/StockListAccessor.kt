package com.valtaza.agent.activity.kpi.mileMex

import app.visit2.VisitInventoryState

object StockListAccessor {
    /**
     * A shared property reference used as a getter for a state's stockList.
     */
    val instance = VisitInventoryState::stockList
}
