/*
 * Returns the startDate text held in a CalleLioCreateState, unchanged.
 */
package com.valtaza.agent.activity.calleLio

import app.callelio.ui.CalleLioCreateState

object StartDateGetter {
	fun get(state: CalleLioCreateState): String {
		return state.startDate
	}
}
