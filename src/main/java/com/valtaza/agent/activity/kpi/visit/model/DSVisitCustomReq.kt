package com.valtaza.agent.activity.kpi.visit.model

/**
 *
 * @ClassName DSVisitCustomReq
 * @Desc 拜访分页请求参数
 */
data class DSVisitCustomReq (
    var lat: String,
    var lng: String,
    var next: Int,
    var keyword: String?,
    var limit: Int
)
