/*
 * When invoked, this callback only calls viewModel.hideOptionDialog and does nothing else.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.overseer.TerminalVerificationContentViewModel

class RetryAction(private val viewModel: TerminalVerificationContentViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.hideOptionDialog()
    }
}
