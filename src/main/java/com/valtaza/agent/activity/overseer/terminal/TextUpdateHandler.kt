package com.valtaza.agent.activity.overseer.terminal

import app.overseer.TerminalVerificationContentViewModel

/** DisplayVerification 列表的 onMessageChanged 委派。 */
internal class TextUpdateHandler(
    private val viewModel: TerminalVerificationContentViewModel,
) : (String?) -> Unit {
    override fun invoke(message: String?) {
        // Passes the message unchanged, including null, to selectLayoutItem.
        viewModel.selectLayoutItem(message)
    }
}
