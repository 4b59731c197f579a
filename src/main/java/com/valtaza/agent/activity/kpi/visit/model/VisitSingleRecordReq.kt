package com.valtaza.agent.activity.kpi.visit.model

/**
 * @param visit_id 拜访记录ID 与 [VisitRecordItem.visit_id] 不同，非计划 ID
 */
data class VisitSingleRecordReq(var visit_id: Int)
