/*
 * Returns the system-message-list field of the given overseer features state.
 */
package com.valtaza.agent.activity.overseer.leader

import overseer2.OverseerFeaturesState

internal object SystemListGetter {
    fun get(state: OverseerFeaturesState) = state.systemMsgList
}
