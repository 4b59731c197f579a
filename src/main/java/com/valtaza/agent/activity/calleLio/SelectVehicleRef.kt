package com.valtaza.agent.activity.calleLio

import app.callelio.ui.TeamOptionViewModel

/**
 * Passes the dropdown's chosen index to setVehicleType unchanged, with no range check.
 */
class SelectVehicleRef(private val viewModel: TeamOptionViewModel) : (Int) -> Unit {
    override fun invoke(index: Int) {
        viewModel.setVehicleType(index)
    }
}
