package com.valtaza.agent.activity.kpi.mileMex

import app.visit2.VisitInventoryState
import kotlin.reflect.KProperty1

/**
 * When true, the co-status section can no longer be opened.
 */
internal val CoStatusRef: KProperty1<VisitInventoryState, Boolean> = VisitInventoryState::coStatus
