/*
 * Request for one page of a shop's visit records, paged by next and limit.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class VisitRecordReq(
    var shop_id: Int,
    var type: Int?,//0：预约拜访 1：随棋拜访 2：无计划拜访（如果需要获取合并拜访，不传type或者type=0）
    var next: Int,
    var limit: Int,
    var visit_merge:Int? = null//1.返回合计化拜访时底部步骤的最新数据(visit_merge=true)
)
