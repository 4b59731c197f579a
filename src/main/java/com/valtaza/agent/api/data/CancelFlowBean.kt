/*
 * Pairs nullable flow briefs with a nullable request id; both are mutable.
 */
package com.valtaza.agent.api.data

data class CancelFlowBean(
    var FlowBriefs: FlowBriefsBean?,
    var RequestId: String?
)
