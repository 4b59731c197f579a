package com.valtaza.agent.activity.agent.delAccount.data

/**
 * One KPI column of the RED rank list (REDRankListResp.red_kpi); the list shows its name as the
 * column title.
 */
data class RED_KPI(
    val name: String?
)
