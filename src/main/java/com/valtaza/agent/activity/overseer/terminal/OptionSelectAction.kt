/*
 * Passes an option's index and its OptItem unchanged to viewModel.selectOption, so it can serve as
 * a two-argument selection callback.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.overseer.OptItem
import app.overseer.TerminalVerificationContentViewModel

class OptionSelectAction(private val viewModel: TerminalVerificationContentViewModel) : (Int, OptItem) -> Unit {
    override fun invoke(index: Int, optItem: OptItem) {
        viewModel.selectOption(index, optItem)
    }
}
