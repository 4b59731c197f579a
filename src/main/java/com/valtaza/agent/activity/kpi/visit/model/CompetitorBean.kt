package com.valtaza.agent.activity.kpi.visit.model

/**
 *
 * @ClassName CompetitorBean
 * @Desc 竞争对手数据模型
 */
data class CompetitorBean(
    var sku: String?,
    var product_name: String?,
    var num: Int?
)
