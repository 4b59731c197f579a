/*
 * Returns the loading flag held in a CalleLioCreateState, unchanged.
 */
package com.valtaza.agent.activity.calleLio

import app.callelio.ui.CalleLioCreateState

object LoadingGetter {
	fun get(state: CalleLioCreateState): Boolean {
		return state.loading
	}
}
