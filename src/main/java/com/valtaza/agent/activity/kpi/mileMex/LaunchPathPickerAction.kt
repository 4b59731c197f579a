package com.valtaza.agent.activity.kpi.mileMex

import milemex.VisitViewModel2

class LaunchPathPickerAction(private val viewModel: VisitViewModel2, private val activity: MileMexTakeSituationActivity) : Function0<Unit> {
    override fun invoke() {
        // The chosen path comes back through PathSelectedHandler, not TakePhotoResultHandler.
        viewModel.showCallDialog(activity, PathSelectedHandler(viewModel, activity))
    }
}
