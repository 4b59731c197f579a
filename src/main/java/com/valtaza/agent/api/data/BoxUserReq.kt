package com.valtaza.agent.api.data

//运营商号
//
//排序
//
//页数
data class BoxUserReq (
    var office_id:Int,
    var sort:Int,
    var next:Int,
    var limit:Int = 20,
)
