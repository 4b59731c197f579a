package com.valtaza.agent.activity.quarterly

import app.quarterly.QuarterlyDataState

/**
 * Holds one shared property reference that OnLauncherContent passes to collectAsState.
 */
class IsEmptyProperty {
    companion object {
        // Property of the state observed to decide whether the launcher button is shown
        val INSTANCE = QuarterlyDataState::isEmpty
    }
}
