/*
 * Exposes an unbound reference to OverseerFeaturesState's loading property, read by passing a
 * state.
 */
package com.valtaza.agent.activity.overseer.leader

import overseer2.OverseerFeaturesState

class LoadingProperty {
    companion object{
        val instance = OverseerFeaturesState::loading
    }
}
