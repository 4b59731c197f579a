/*
 * Holds an optional keyword plus next, limit and is_sigin integers; only next has a default, 0.
 */
package com.valtaza.agent.api.data

data class AgentUserBean(
    var keyword:String?,
    var next:Int = 0,
    var limit: Int,
    var is_sigin: Int,
)
