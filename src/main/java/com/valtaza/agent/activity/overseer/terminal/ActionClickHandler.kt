/*
 * Routes a header action tap by the item's type: the idle kind starts the SKU scan screen, the
 * active kind asks the view model to take a photo, and the closed kind passes the factory
 * verification's list to the view model as the exit list.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.overseer.HeaderActionItem
import app.overseer.TerminalKind
import app.overseer.TerminalVerification
import app.overseer.TerminalVerificationContentViewModel
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity

internal class ActionClickHandler(
    private val item: HeaderActionItem,
    private val activity: TerminalVerificationContentActivity,
    private val viewModel: TerminalVerificationContentViewModel,
    private val verification: TerminalVerification,
) : Function0<Unit> {

    override fun invoke() {
        // A type that matches none of the three kinds does nothing.
        when (item.type) {
            // Scans a product's bottom card; the SKU comes back on the bus as an OverseerSku.
            TerminalKind.IdleKind.type -> EnvelopeScanActivity.startOverseerSkuScan(activity)
            TerminalKind.ActiveKind.type -> viewModel.takePhoto()
            TerminalKind.ClosedKind.type -> {
                // The closed kind expects the factory variant; any other verification makes this
                // cast throw.
                val factory = verification as TerminalVerification.FactoryTerminalVerification
                viewModel.setExitList(factory.list)
            }
        }
    }
}
