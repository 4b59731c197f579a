/*
 * Holds a reference to the state's showDelDialog property for generic state readers.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.overseer.TerminalStoreSituationState

object DelDialogPropertyRef {
    val showDelDialogProperty = TerminalStoreSituationState::showDelDialog
}
