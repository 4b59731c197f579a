package com.valtaza.agent.activity.kpi.visit.model

/**
 * Every field is nullable, so callers must handle absent counts; rates are strings, not numbers.
 */
data class VisitIndexResp(
    val visit_total_custom_num:Int?,// 拜访计划客户数
    var shop_num: Int?,// 拜访计划执行客户数
    val visit_rate: String?,// 拜访计划执行率
    var num:Int?,//铺市打卡次数
    val not_visit_shop_num:Int?,//未拜访客户数
    val order_num:Int?,// 下单客户数
    val order_rate:String?,//拜访下单率
    var red: Int?,//！提醒 1-提醒,0-不提醒
    var start_date:String?,//周首日
    var end_date:String?,//周末日
)
