/*
 * Hides the layout dialog by forwarding this no-argument callback to viewModel.hideLayoutDialog.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.overseer.TerminalVerificationContentViewModel

class HideLayoutDialogAction(private val viewModel: TerminalVerificationContentViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.hideLayoutDialog()
    }
}
