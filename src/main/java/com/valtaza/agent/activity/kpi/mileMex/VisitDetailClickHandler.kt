/*
 * Visit tap callback that opens the view model's big-picture dialog for the tapped VisitItem,
 * using the activity's support fragment manager.
 */
package com.valtaza.agent.activity.kpi.mileMex

import com.valtaza.agent.api.datamodule.VisitItem
import milemex.MileMexVisitViewModel

class VisitDetailClickHandler(private val viewModel: MileMexVisitViewModel, private val activity: MileMexTakeSituationActivity) : Function1<VisitItem, Unit> {
    override fun invoke(value: VisitItem) {
        viewModel.showBigPicDialog(activity.getSupportFragmentManager(), value)
    }
}
