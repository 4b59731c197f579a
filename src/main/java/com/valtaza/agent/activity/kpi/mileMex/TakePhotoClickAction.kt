package com.valtaza.agent.activity.kpi.mileMex

import milemex.VisitViewModel2

class TakePhotoClickAction(private val viewModel: VisitViewModel2, private val activity: MileMexTakeSituationActivity) : Function0<Unit> {
    override fun invoke() {
        // Each click builds a new ExportPathLambda to receive the dialog's result.
        viewModel.showCallDialog(activity, ExportPathLambda(viewModel, activity));
    }
}
