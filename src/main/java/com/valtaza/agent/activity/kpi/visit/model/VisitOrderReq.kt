package com.valtaza.agent.activity.kpi.visit.model

/**
 * description 未履约订单申请体
 */
data class VisitOrderReq(
        var type: Int, // 	状态: 0.未履约 1.进店中 2.进店时间确认 3.配送中 4.已送达 5.售后 6.已退款
        var next: Int,
        var keyword: String?,
        var shop_id: Int?,
        var limit: Int,
        var start_time: String? = null,//字符串	非必填
        var end_time: String? = null,//字符串	非必填
        var uid: Int? = null,//	int	非必填	搜索uid
        var time_sort: Int? = null//	int	非必填	时间搜索：1 创建 2 配送 3 完成
)
