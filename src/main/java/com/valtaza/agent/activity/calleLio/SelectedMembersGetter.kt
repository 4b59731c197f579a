/*
 * Returns the list of already selected member options held in a CalleLioCreateState.
 */
package com.valtaza.agent.activity.calleLio

import app.callelio.ui.CalleLioCreateState
import com.valtaza.agent.modules.CalleLioOption

object SelectedMembersGetter {
	fun get(state: CalleLioCreateState): List<CalleLioOption> {
		return state.selectedMembers
	}
}
