/*
 * Returns the leader option held in a CalleLioCreateState, which may be null.
 */
package com.valtaza.agent.activity.calleLio

import app.callelio.ui.CalleLioCreateState
import com.valtaza.agent.modules.CalleLioOption

object LeaderGetter {
	fun get(state: CalleLioCreateState): CalleLioOption? {
		return state.leader
	}
}
