/*
 * Wraps a nullable total and list, a required red_kpi list, and mutable next and limit values.
 */
package com.valtaza.agent.activity.agent.delAccount.data

data class REDRankListResp(
    val total: REDTotalBean?,
    val list: List<REDRankListBean>?,
    val red_kpi: MutableList<RED_KPI>,
    var next: Int,
    var limit: Int
)
