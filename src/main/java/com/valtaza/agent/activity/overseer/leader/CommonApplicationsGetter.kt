/*
 * Returns the common-applications field of the given overseer features state.
 */
package com.valtaza.agent.activity.overseer.leader

import overseer2.OverseerFeaturesState

internal object CommonApplicationsGetter {
    fun get(state: OverseerFeaturesState) = state.commonApplications
}
