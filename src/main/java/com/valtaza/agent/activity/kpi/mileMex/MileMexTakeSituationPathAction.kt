/*
 * Callable that passes a picture path to the view model's simple picture dialog, shown with the
 * activity's fragment manager.
 */
package com.valtaza.agent.activity.kpi.mileMex

import milemex.MileMexVisitViewModel

class MileMexTakeSituationPathAction(private val viewModel: MileMexVisitViewModel,private val activity: MileMexTakeSituationActivity) : (String) -> Unit {
    override fun invoke(path: String) {
        viewModel.showSimplePicDialog(path, fragmentManager = activity.supportFragmentManager)
    }
}
