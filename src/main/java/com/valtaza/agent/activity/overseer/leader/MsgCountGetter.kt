/*
 * Returns the message-count field of the given overseer features state.
 */
package com.valtaza.agent.activity.overseer.leader

import overseer2.OverseerFeaturesState

internal object MsgCountGetter {
    fun get(state: OverseerFeaturesState) = state.msgCount
}
