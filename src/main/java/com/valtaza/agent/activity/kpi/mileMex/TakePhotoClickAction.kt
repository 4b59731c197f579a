package com.valtaza.agent.activity.kpi.mileMex

import milemex.MileMexVisitViewModel

class TakePhotoClickAction(private val viewModel: MileMexVisitViewModel, private val activity: MileMexTakeSituationActivity) : Function0<Unit> {
    override fun invoke() {
        // Each click builds a new ExportPathLambda to receive the dialog's result.
        viewModel.showCallDialog(activity, ExportPathLambda(viewModel, activity));
    }
}
