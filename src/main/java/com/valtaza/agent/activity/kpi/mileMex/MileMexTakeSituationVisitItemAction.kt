/*
 * Callable that opens the view model's big picture dialog for a VisitItem, using the activity's
 * support fragment manager to host it.
 */
package com.valtaza.agent.activity.kpi.mileMex

import com.valtaza.agent.api.datamodule.VisitItem
import milemex.MileMexVisitViewModel

class MileMexTakeSituationVisitItemAction(private val viewModel: MileMexVisitViewModel,private val activity: MileMexTakeSituationActivity): (VisitItem) -> Unit {
    override fun invoke(it: VisitItem) {
        viewModel.showBigPicDialog(activity.supportFragmentManager,it)
    }
}
