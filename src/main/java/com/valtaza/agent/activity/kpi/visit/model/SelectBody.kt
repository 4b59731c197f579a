/*
 * Request body with a single optional period, null unless set.
 */
package com.valtaza.agent.activity.kpi.visit.model

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class SelectBody(
    val period: String? = null
)
