/*
 * Forwards each edit of an option's description field to the view model under the verification's
 * type, with the row index and detail the caller supplies.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.overseer.TerminalVerification
import app.overseer.TerminalVerificationContentViewModel

internal class FieldTextChangeHandler(
    private val viewModel: TerminalVerificationContentViewModel,
    private val verification: TerminalVerification,
) : Function3<String, String?, Int, Unit> {

    override fun invoke(text: String, detail: String?, index: Int) {
        viewModel.inputOptDesText(verification.type, index, text, detail)
    }
}
