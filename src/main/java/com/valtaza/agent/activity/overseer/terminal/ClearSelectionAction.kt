/*
 * Clears the current selection by forwarding this no-argument callback to
 * viewModel.clearSelection.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.overseer.TerminalVerificationContentViewModel

class ClearSelectionAction(private val viewModel: TerminalVerificationContentViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.clearSelection()
    }
}
