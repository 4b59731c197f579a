/*
 * Holds a reusable property reference to MileMexInventoryState's stockList.
 */
package com.valtaza.agent.activity.kpi.mileMex

import visit.MileMexInventoryState

object StockListAccessor {
    val instance = MileMexInventoryState::stockList
}
