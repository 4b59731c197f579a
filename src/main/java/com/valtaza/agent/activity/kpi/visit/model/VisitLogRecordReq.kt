package com.valtaza.agent.activity.kpi.visit.model

/**
 * next and limit are always required; every filter may be null, and uid and visit_merge default to
 * null.
 */
data class VisitLogRecordReq(
    var next:Int,//下一页
    var keyword: String?,//搜索
    var start_time:String?,//开始时间，yyyy-MM-dd
    var end_time:String?,//结束时间， - yyyy-MM-dd
    var flow_type:Int?,//审批状态， 0：拜访签到 1：手工打卡
    var grade:Int?,//执行情况（正常 - 1：成功；异常 - 2：成功）
    var limit: Int,
    var uid: Int? = null,
    var visit_merge: Int? = null
)
