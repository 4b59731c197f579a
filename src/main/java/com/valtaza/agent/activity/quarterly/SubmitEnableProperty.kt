package com.valtaza.agent.activity.quarterly

import app.quarterly.QuarterlyDataState

/**
 * Holds one shared property reference that OnLauncherContent passes to collectAsState.
 */
class SubmitEnableProperty {
    companion object {
        // Property of the state observed to enable the launcher button
        val INSTANCE = QuarterlyDataState::submitEnable
    }
}
