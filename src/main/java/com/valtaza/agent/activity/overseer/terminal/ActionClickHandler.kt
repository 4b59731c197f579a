package com.valtaza.agent.activity.overseer.terminal

import app.overseer.HorIT
import app.overseer.TerminalKind
import app.overseer.TerminalVerification
import app.overseer.TerminalVerificationContentViewModel
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity

internal class ActionClickHandler(
    private val item: HorIT,
    private val activity: TerminalVerificationContentActivity,
    private val viewModel: TerminalVerificationContentViewModel,
    private val verification: TerminalVerification,
) : Function0<Unit> {

    override fun invoke() {
        // Types that match none of these branches do nothing.
        when (item.type) {
            // Opens the scan screen with source 0 for the "sku_list" page.
            TerminalKind.IdleKind.type -> EnvelopeScanActivity.start(
                activity,
                0,
                sourcePage = "sku_list",
            )
            TerminalKind.ActiveKind.type -> viewModel.takePhoto()
            TerminalKind.ClosedKind.type -> {
                // This cast throws unless verification is a FactoryVerification. The ClosedKind
                // branch depends on it.
                val factory = verification as TerminalVerification.FactoryTerminalVerification
                viewModel.setExitList(factory.list)
            }
        }
    }
}
