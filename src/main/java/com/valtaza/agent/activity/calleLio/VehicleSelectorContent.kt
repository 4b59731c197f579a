/*
 * Draws the vehicle dropdown from the current vehicle type, which may be null, and sends each
 * chosen index to setVehicleType on the view model.
 */
package com.valtaza.agent.activity.calleLio

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.callelio.ui.CalleLioComposables
import app.callelio.ui.TeamOptionViewModel

class VehicleSelectorContent(
	 private val viewModel: TeamOptionViewModel,
	 private val vehicleTypeState: State<Int?>
) {
	@Composable
	operator fun invoke() {
		CalleLioComposables.redrawVehicleDropdown(
			 vehicleType = vehicleTypeState.value,
			 onSelect = SelectVehicleRef(viewModel)
		)
	}
}
