/*
 * Marks the required items by forwarding this no-argument callback to
 * viewModel.selectRequiredItems.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.overseer.TerminalVerificationContentViewModel

class SelectRequiredItemsAction(private val viewModel: TerminalVerificationContentViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.selectRequiredItems()
    }
}
