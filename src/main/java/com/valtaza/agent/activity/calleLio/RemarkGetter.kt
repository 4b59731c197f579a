/*
 * Returns the remark text held in a CalleLioCreateState, unchanged.
 */
package com.valtaza.agent.activity.calleLio

import app.callelio.ui.CalleLioCreateState

object RemarkGetter {
	fun get(state: CalleLioCreateState): String {
		return state.remark
	}
}
