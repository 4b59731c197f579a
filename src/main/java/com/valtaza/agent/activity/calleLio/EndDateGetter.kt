/*
 * Returns the endDate text held in a CalleLioCreateState, unchanged.
 */
package com.valtaza.agent.activity.calleLio

import app.callelio.ui.CalleLioCreateState

object EndDateGetter {
	fun get(state: CalleLioCreateState): String {
		return state.endDate
	}
}
