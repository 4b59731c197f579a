/*
 * Paged query with next page, optional search keyword and required page size; only keyword may be
 * null.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class VisitLogReq(
    var next:Int,//下一页
    var keyword: String?,//搜索
    var limit: Int
)
