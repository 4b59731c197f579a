/*
 * On invoke, reports the SKU info fixed at construction to the view model as a change to the SKU
 * list at that row index, under the verification's type.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.overseer.SkuInfo
import app.overseer.TerminalVerification
import app.overseer.TerminalVerificationContentViewModel

internal class SkuSubmitHandler(
    private val viewModel: TerminalVerificationContentViewModel,
    private val verification: TerminalVerification,
    private val index: Int,
    private val skuInfo: SkuInfo,
) : Function0<Unit> {

    override fun invoke() {
        viewModel.onSkuListChanged(verification.type, index, skuInfo)
    }
}
