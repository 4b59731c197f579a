package com.valtaza.agent.activity.kpi.visit.model

import androidx.compose.runtime.internal.StabilityInferred

/**
 * Coordinates are kept as strings; every filter code starts as null, so an unset filter stays
 * distinct from code 0.
 */
@StabilityInferred(parameters = 0)
data class ShopNumberReq(
    val lat: String = "",
    val lng: String = "",
    //线路类型；1每日拜访；2逢单日拜访；3逢双日拜访
    val route_type: Int? = null,
    //收款状态：收款状态：0 全部；1 待收款；2 待清款；3 已清款；
    val cash_status: Int? = null,
    /**
     * 业务类型 0（默认）所有. 1 新签（在本次路线中）. 2 ?手动线路（在本次路线中）.
     * 3 特殊收款（3和4在其他路线中）. 4 无需上门（服务）
     * 5 外勤呼吁（在本次路线中）. 6 跟进中（部分上门，在本次路线中动态订单）. 7 核查中（医药独有，在本次路线中的动态订单）
     */
    val flow_type: Int? = null,
    /**
     * 意向等级：0 全部；1 S类；2 A类；3 B类；4 C类；
     */
    val grade: Int? = null,
    //搜索关键字
    val keyword: String? = null
)
