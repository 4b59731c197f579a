package com.valtaza.agent.activity.kpi.visit.model

/**
 * description 履约单
 */
data class VisitOrder(
        var oid: Int,
        var status: Int,
        var status_name: String?
)
