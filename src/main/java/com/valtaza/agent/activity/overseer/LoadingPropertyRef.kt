/*
 * Singleton property reference that delegates to the state's loading flag.
 */
package com.valtaza.agent.activity.overseer

import overseer.OverseerInspectionReportState
import kotlin.reflect.KProperty1

object LoadingPropertyRef : KProperty1<OverseerInspectionReportState, Boolean> by OverseerInspectionReportState::loading
