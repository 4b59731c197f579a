/*
 * Reference to the edit flag, collected by ScaffoldContentLambda for both the bottom bar and the
 * stake dropdown.
 */
package com.valtaza.agent.activity.kpi.mileMex

import visit.MileMexInventoryState
import kotlin.reflect.KProperty1

internal val EditRef: KProperty1<MileMexInventoryState, Boolean> = MileMexInventoryState::edit
