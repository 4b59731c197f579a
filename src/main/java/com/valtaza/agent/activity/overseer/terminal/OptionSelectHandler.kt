package com.valtaza.agent.activity.overseer.terminal

import app.overseer.OptItem
import app.overseer.TerminalVerification
import app.overseer.TerminalVerificationContentViewModel

/** The onItemSelected delegate of a verification's option rows (DisplayVerification lists too). */
internal class OptionSelectHandler(
    private val viewModel: TerminalVerificationContentViewModel,
    private val verification: TerminalVerification,
    private val index: Int? = null,
) : Function2<Int, OptItem, Unit> {

    /**
     * With a row index fixed at construction the callback's position is ignored and only that
     * index reaches the view model; without one the caller's index does, as (type, index, opt).
     */
    override fun invoke(position: Int, optItem: OptItem) {
        viewModel.selectLayoutItemByIndex(verification.type, index ?: position, optItem)
    }
}
