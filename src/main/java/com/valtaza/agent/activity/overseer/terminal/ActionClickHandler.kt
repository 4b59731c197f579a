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
            // Opens the scan screen with type 0, and results are stored under the "sku_list" cache
            // key.
            TerminalKind.IdleKind.type -> EnvelopeScanActivity.start(
                activity = activity,
                type = 0,
                cacheKey = "sku_list",
            )
            TerminalKind.ActiveKind.type -> viewModel.openCamera()
            TerminalKind.ClosedKind.type -> {
                // This cast throws unless verification is a FactoryVerification. The ClosedKind
                // branch depends on it.
                val factory = verification as TerminalVerification.FactoryTerminalVerification
                viewModel.setExitList(factory.list)
            }
        }
    }
}
