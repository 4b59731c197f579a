/*
 * Forwards option edits to the view model; unlike the des-text handlers, it captures no
 * verification type.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.overseer.TerminalVerificationContentViewModel

/** DisplayVerification 列表的 onOptChanged 委派。 */
internal class OptionEditHandler(
    private val viewModel: TerminalVerificationContentViewModel,
) : (Int, String?, String?) -> Unit {
    override fun invoke(index: Int, value: String?, text: String?) {
        // index, value and text are passed through unchanged, nulls included.
        viewModel.inputOptionText(index, value, text)
    }
}
