/*
 * Read-only reference to the nullable competitorsList of MileMexInventoryState, with its element
 * type erased.
 */
package com.valtaza.agent.activity.kpi.mileMex

import visit.MileMexInventoryState
import kotlin.reflect.KProperty1

internal val CompetitorsListRef: KProperty1<MileMexInventoryState, List<*>?> =
    MileMexInventoryState::competitorsList
