/*
 * Wraps one mutable, non-null flow_id string that callers must supply.
 */
package com.valtaza.agent.api.data

data class CancelFlowRequest(
    var flow_id: String
)
