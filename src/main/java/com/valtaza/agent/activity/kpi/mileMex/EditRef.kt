package com.valtaza.agent.activity.kpi.mileMex

import app.visit2.VisitInventoryState
import kotlin.reflect.KProperty1

/**
 * The edit flag gates the co-status section and is passed to the bottom bar.
 */
internal val EditRef: KProperty1<VisitInventoryState, Boolean> = VisitInventoryState::edit
