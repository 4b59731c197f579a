/*
 * Relays a SKU option pick to the view model with the verification's type, the row index fixed at
 * construction, and the option's position reported by the caller.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.overseer.SkuOption
import app.overseer.TerminalVerification
import app.overseer.TerminalVerificationContentViewModel

internal class SkuOptionSelectHandler(
    private val viewModel: TerminalVerificationContentViewModel,
    private val verification: TerminalVerification,
    private val index: Int,
) : Function2<Int, SkuOption, Unit> {

    override fun invoke(position: Int, skuOpt: SkuOption) {
        viewModel.selectSkuOption(verification.type, index, position, skuOpt)
    }
}
