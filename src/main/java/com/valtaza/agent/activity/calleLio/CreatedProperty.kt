/*
 * Exposes the created flag of CalleLioCreateState as a plain getter.
 */
package com.valtaza.agent.activity.calleLio

import app.callelio.ui.CalleLioCreateState

internal object CreatedProperty {
    fun get(state: CalleLioCreateState): Boolean = state.created
}
