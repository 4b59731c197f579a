/*
 * Forwards a desText/reason pair to inputText; unlike inputOptDesText, it sends no index or
 * verification type.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.overseer.TerminalVerificationContentViewModel

/** DisplayVerification 列表的 onTextChanged 委派（desText/reason 更新）。 */
internal class TextPairHandler(
    private val viewModel: TerminalVerificationContentViewModel,
) : (String, String?) -> Unit {
    override fun invoke(desText: String, reason: String?) {
        // A null reason is passed through as null.
        viewModel.inputText(desText, reason)
    }
}
