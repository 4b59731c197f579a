package com.valtaza.agent.activity.kpi.mileMex

import app.visit2.VisitInventoryState
import kotlin.reflect.KProperty1

/**
 * The loading flag, exposed as a property reference.
 */
internal val LoadingRef: KProperty1<VisitInventoryState, Boolean> = VisitInventoryState::loading
