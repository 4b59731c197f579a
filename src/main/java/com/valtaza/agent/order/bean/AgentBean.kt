/*
 * One page of agents with limit and next; list may be null.
 */
package com.valtaza.agent.order.bean

data class AgentBean(
    val limit: Int,
    val list: List<Agent>?,
    val next: Int
)
