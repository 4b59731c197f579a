package com.valtaza.agent.activity.kpi.mileMex

import milemex.MileMexVisitViewModel

class ExportPathLambda(
    private val vm: MileMexVisitViewModel,
    private val activity: MileMexTakeSituationActivity
) : Function1<String, Unit> {

  override fun invoke(path: String) {
    // Every picked path goes to submitImageFile with the same fixed code 11.
    vm.submitImageFile(path, 11, activity.supportFragmentManager)

  }

}
