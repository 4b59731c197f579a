package com.valtaza.agent.activity.kpi.visit.model

//建立门店拜访检索条件
data class VisitCustomReq(
    //纬度
    var lat: String,
    //经度
    var lng: String,
    //分页码
    var next: Int,
    // 门店的关键字
    var keyword: String?,
    //流水类型 不传: 不区分是否有流水
    var flow_type: Int?,
    //  门店等级  不传：不区分门店等级
    var grade: Int?,
    //   每页数据量
    var limit: Int,
    //门店类型
    val route_type: Int,
    //资产门店收款状态
    val cash_status: Int?
)
