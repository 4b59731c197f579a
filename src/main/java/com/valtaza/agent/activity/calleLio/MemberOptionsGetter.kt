/*
 * Returns the member option list held in a CalleLioCreateState as stored, without filtering by
 * keyword.
 */
package com.valtaza.agent.activity.calleLio

import app.callelio.ui.CalleLioCreateState
import com.valtaza.agent.modules.CalleLioOption

object MemberOptionsGetter {
	fun get(state: CalleLioCreateState): List<CalleLioOption> {
		return state.memberOptions
	}
}
