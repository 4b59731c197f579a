package kpi.compose

/**
 * KPI 门店模块 门店详情 底部按钮
 */
data class KpiShopDetailsBottomAction(
    val type: KpiActionType,
    val text: String,
    val visible: Boolean = true,
    val enabled: Boolean = true,
    val filled: Boolean = false,
)
