/*
 * Returns the member search keyword text held in a CalleLioCreateState.
 */
package com.valtaza.agent.activity.calleLio

import app.callelio.ui.CalleLioCreateState

object MemberKeywordGetter {
	fun get(state: CalleLioCreateState): String {
		return state.memberKeyword
	}
}
