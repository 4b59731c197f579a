/*
 * Adapts a VisitItem callback to the view model: invoking it opens the big-picture dialog for that
 * item through the activity's supportFragmentManager.
 */
package com.valtaza.agent.activity.kpi.mileMex

import com.valtaza.agent.api.datamodule.VisitItem

import milemex.MileMexVisitViewModel

class OpenVisitFromListLambda(
  private val viewModel: MileMexVisitViewModel,
  private val activity: MileMexTakeSituationActivity
) : Function1<VisitItem, Unit> {

  override fun invoke(value: VisitItem) {
    viewModel.showBigPicDialog(
      activity.supportFragmentManager,
      value
    )
  }

}
