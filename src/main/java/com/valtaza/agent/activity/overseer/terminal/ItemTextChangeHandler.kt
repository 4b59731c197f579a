/*
 * Turns a (desText, reason, index) edit into a view-model call that also carries the captured
 * verification's type.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.overseer.TerminalVerification
import app.overseer.TerminalVerificationContentViewModel

/** onOptDesTextChange 委派。 */
internal class ItemTextChangeHandler(
    private val viewModel: TerminalVerificationContentViewModel,
    private val verification: TerminalVerification,
) : (String, String?, Int) -> Unit {
    override fun invoke(desText: String, reason: String?, index: Int) {
        // Arguments are reordered to type, index, desText, reason; desText and reason are both
        // strings, so swapping them would still compile.
        viewModel.inputOptDesText(verification.type, index, desText, reason)
    }
}
