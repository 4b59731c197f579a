/*
 * Turns a (desText, reason, index) text edit into inputOptDesText, tagging it with the captured
 * verification's type.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.overseer.TerminalVerification
import app.overseer.TerminalVerificationContentViewModel

/** DisplayVerification 列表的 onOptDesTextChange 委派。 */
internal class TextChangeHandler(
    private val viewModel: TerminalVerificationContentViewModel,
    private val verification: TerminalVerification,
) : (String, String?, Int) -> Unit {
    override fun invoke(desText: String, reason: String?, index: Int) {
        // The callback order is desText, reason, index, but the view model expects type, index,
        // desText, reason.
        viewModel.inputOptDesText(verification.type, index, desText, reason)
    }
}
