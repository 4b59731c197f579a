/*
 * A no-argument callback that runs viewModel.checkComplex() each time it is invoked.
 */
package com.valtaza.agent.activity.kpi.visit

import app.evvonor.StoreInfoTakePictureViewModel

class FirstActionLambda(private val viewModel: StoreInfoTakePictureViewModel) : Function0<Unit> {
    override fun invoke() {
        viewModel.checkComplex()
    }
}
