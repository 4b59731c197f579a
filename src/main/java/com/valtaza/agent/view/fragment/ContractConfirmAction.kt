/*
 * Confirm callback for the contract dialog: it passes ChoiceShopFragment's selected shop to
 * handleShopSelected and then dismisses the dialog. The dialog is read from the shared Ref only
 * when the callback runs, so it may be assigned after construction.
 */
package com.valtaza.agent.view.fragment

import com.valtaza.agent.view.ContractDialog
import kotlin.jvm.internal.Ref

/**
 * 合同确认Dialog的回调
 */
class ContractConfirmAction(
        private val ctx: ChoiceShopFragment,
        private val contractDialog: Ref.ObjectRef<ContractDialog>,
) : (Any) -> Unit {
    override fun invoke(data: Any) {
        ctx.handleShopSelected(ctx.getSelectedShop())
        contractDialog.element.dismiss()
    }
}
