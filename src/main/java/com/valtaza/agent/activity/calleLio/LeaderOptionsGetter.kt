/*
 * Returns the leader option list held in a CalleLioCreateState itself, with no copying or
 * filtering.
 */
package com.valtaza.agent.activity.calleLio

import app.callelio.ui.CalleLioCreateState
import com.valtaza.agent.modules.CalleLioOption

object LeaderOptionsGetter {
	fun get(state: CalleLioCreateState): List<CalleLioOption> {
		return state.leaderOptions
	}
}
