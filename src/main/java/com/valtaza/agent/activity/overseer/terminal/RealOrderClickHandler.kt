/*
 * Click action that tells the view model to select the layout item keyed "real_order", nothing
 * else.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.overseer.TerminalVerificationContentViewModel

internal class RealOrderClickHandler(
    private val viewModel: TerminalVerificationContentViewModel,
) : Function0<Unit> {

    override fun invoke() {
        viewModel.selectLayoutItem("real_order")
    }
}
