/*
 * Wraps a single integer act_id in a request value.
 */
package com.valtaza.agent.api.data

data class AgentActDetailsReq(
    var act_id:Int
)
