package com.valtaza.agent.activity.kpi.visit.model

//门店检索条件
data class VisitCoCustomReq(
    //业务负责人id 不传:默认用户自身id 传递:待指定的业务负责人的uid
    var uid:Int?,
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
    //    创建时间的起  不传：不区分创建时间
    var start_time: String?,
//    创建时间的止  不传：不区分创建时间
    var end_time: String?,

    //   每页数据量
    var limit: Int,
    //审核状态
   var audit_status: Int? = null
)
