/*
 * A no-argument action that opens the view model's call dialog and routes the dialog's string
 * result to a new PathSelectedHandler.
 */
package com.valtaza.agent.activity.kpi.mileMex

import milemex.MileMexVisitViewModel

class LaunchPathPickerAction(private val viewModel: MileMexVisitViewModel, private val activity: MileMexTakeSituationActivity) : Function0<Unit> {
    override fun invoke() {
        viewModel.showCallDialog(activity, PathSelectedHandler(viewModel, activity))
    }
}
