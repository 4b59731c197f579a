package com.valtaza.agent.modules

/**
 *description：代理商列表搜索
 */
data class AgentRequest(
    var next: Int = 0,
    var keyword: String?,
    var limit: Int,
    var brand: Int?,
)
