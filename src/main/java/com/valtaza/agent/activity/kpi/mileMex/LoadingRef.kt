/*
 * Property reference to the loading flag of MileMexInventoryState, for use with state collection.
 */
package com.valtaza.agent.activity.kpi.mileMex

import visit.MileMexInventoryState
import kotlin.reflect.KProperty1

internal val LoadingRef: KProperty1<MileMexInventoryState, Boolean> = MileMexInventoryState::loading
