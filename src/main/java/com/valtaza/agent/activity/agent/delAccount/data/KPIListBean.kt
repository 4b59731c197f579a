package com.valtaza.agent.activity.agent.delAccount.data

/**
 * @ClassName KPIListBean
 */
data class KPIListBean(
    val kpi_id: Int,
    val amount: Float?
)
