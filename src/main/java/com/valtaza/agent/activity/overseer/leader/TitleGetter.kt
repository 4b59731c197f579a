/*
 * Returns the title field of the given overseer features state.
 */
package com.valtaza.agent.activity.overseer.leader

import overseer2.OverseerFeaturesState

internal object TitleGetter {
    fun get(state: OverseerFeaturesState) = state.title
}
