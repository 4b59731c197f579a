package com.valtaza.agent.modules

/**
 * pro_type is the only nullable field and defaults to null, so callers may omit it.
 */
data class LeadDataTotalResult(
    var pro_title: String,//项目名称
    var pur_num: Int,//客户收集线索总量
    var pur_signed_num: Int,//客户签约量
    var pur_signed_rate: Float,//客户签约转化率
    var pur_completed_num: Int,//客户摘牌量
    var pur_completed_rate: Float,//客户摘牌转化率
    var buy_num: Int,//客户购买线索总量
    var need_num: Int,//可用线索量
    var pro_id: Int,//项目id
    var pro_status: Int,//项目状态
    val pro_type: Int? = null
)
