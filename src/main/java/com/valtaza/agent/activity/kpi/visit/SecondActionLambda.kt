package com.valtaza.agent.activity.kpi.visit

import app.evvonor.StoreInfoTakePictureViewModel

/**
 * No-argument callback that forwards to viewModel.hideDeleteDialog (which resets the dialog) each time it is invoked.
 */
class SecondActionLambda(private val viewModel: StoreInfoTakePictureViewModel ) : Function0<Unit> {
    override fun invoke() {
        viewModel.hideDeleteDialog()
    }
}
