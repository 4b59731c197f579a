package com.valtaza.agent.activity.overseer.terminal

import app.overseer.OptItem
import app.overseer.TerminalVerification
import app.overseer.TerminalVerificationContentViewModel

/** DisplayVerification 列表的 onItemSelected 委派。 */
internal class OptionSelectHandler(
    private val viewModel: TerminalVerificationContentViewModel,
    private val verification: TerminalVerification,
) : (Int, OptItem) -> Unit {
    override fun invoke(index: Int, opt: OptItem) {
        // Puts verification.type ahead of the caller's index, so the view model receives (type,
        // index, opt).
        viewModel.onLayoutItemSelected(verification.type, index, opt)
    }
}
