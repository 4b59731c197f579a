package com.valtaza.agent.activity.kpi.visit.model

/**
 * 帮助我的经理
 */
data class HelpManagerItem(
    var uid: Int,
    var name: String?,
    var mobile: String?,
    var office_name: String?,
    var fdealer_name: String?,
    var condition: Int,
)
