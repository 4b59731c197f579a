/*
 * Turns an (index, OptItem) selection into a view-model call that also carries the captured
 * verification's type.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.overseer.OptItem
import app.overseer.TerminalVerification
import app.overseer.TerminalVerificationContentViewModel

/** onItemSelected 委派。 */
internal class ItemOptionSelectHandler(
    private val viewModel: TerminalVerificationContentViewModel,
    private val verification: TerminalVerification,
) : (Int, OptItem) -> Unit {
    override fun invoke(index: Int, opt: OptItem) {
        // The type comes first so that selectLayoutItemByIndex gets it together with the row index
        // and the chosen option.
        viewModel.selectLayoutItemByIndex(verification.type, index, opt)
    }
}
