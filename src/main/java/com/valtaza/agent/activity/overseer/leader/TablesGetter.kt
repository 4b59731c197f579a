/*
 * Returns the tables field of the given overseer features state.
 */
package com.valtaza.agent.activity.overseer.leader

import overseer2.OverseerFeaturesState

internal object TablesGetter {
    fun get(state: OverseerFeaturesState) = state.tables
}
