/*
 * Returns the performance-list field of the given overseer features state.
 */
package com.valtaza.agent.activity.overseer.leader

import overseer2.OverseerFeaturesState

internal object PerformanceListGetter {
    fun get(state: OverseerFeaturesState) = state.performanceList
}
