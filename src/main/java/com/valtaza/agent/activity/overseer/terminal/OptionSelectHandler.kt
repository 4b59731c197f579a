package com.valtaza.agent.activity.overseer.terminal

import app.overseer.OptItem
import app.overseer.TerminalVerification
import app.overseer.TerminalVerificationContentViewModel

internal class OptionSelectHandler(
    private val viewModel: TerminalVerificationContentViewModel,
    private val verification: TerminalVerification,
    private val index: Int,
) : Function2<Int, OptItem, Unit> {

    /**
     * The callback's position is ignored. Only the row index fixed at construction reaches the
     * view model.
     */
    override fun invoke(position: Int, optItem: OptItem) {
        viewModel.onLayoutItemSelected(verification.type, index, optItem)
    }
}
