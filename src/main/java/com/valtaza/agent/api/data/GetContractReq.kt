/*
 * Wraps a single non-null flow id string.
 */
package com.valtaza.agent.api.data

data class GetContractReq(
    var flow_id: String
)
