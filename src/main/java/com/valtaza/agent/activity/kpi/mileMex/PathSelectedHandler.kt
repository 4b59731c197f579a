/*
 * Takes a file path string and submits it to the view model as an image file, passing the constant
 * 12 and the activity's fragment manager.
 */
package com.valtaza.agent.activity.kpi.mileMex

import milemex.MileMexVisitViewModel

class PathSelectedHandler(private val viewModel: MileMexVisitViewModel, private val activity: MileMexTakeSituationActivity) : Function1<String, Unit> {
    override fun invoke(path: String) {
        this.viewModel.submitImageFile(path, 12, this.activity.getSupportFragmentManager());
    }
}
