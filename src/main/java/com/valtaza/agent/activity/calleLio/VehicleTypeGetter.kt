/*
 * Returns the nullable vehicleType number held in a CalleLioCreateState.
 */
package com.valtaza.agent.activity.calleLio

import app.callelio.ui.CalleLioCreateState

object VehicleTypeGetter {
	fun get(state: CalleLioCreateState): Int? {
		return state.vehicleType
	}
}
