/*
 * Exposes a reference to the state's loading property for generic state readers.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.overseer.TerminalStoreSituationState

object LoadingPropertyRef {
    val loadingProperty = TerminalStoreSituationState::loading
}
