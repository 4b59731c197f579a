/*
 * Property reference to coStatus, read through StateCollector to gate the stake section.
 */
package com.valtaza.agent.activity.kpi.mileMex

import visit.MileMexInventoryState
import kotlin.reflect.KProperty1

internal val CoStatusRef: KProperty1<MileMexInventoryState, Boolean> = MileMexInventoryState::coStatus
