package com.valtaza.agent.modules

/**
 *
 * Description: 人员促销列表请求参数
 */
data class SomeonePromotingListRequest (
    val keyword: String ?= null ,
    val start_date: String ?= null , // ||开始时间
    val end_date: String ?= null ,//--|| 结束时间
    val next: Int =1, // --||分页参数
    val limit: Int = 10// --||每页需要拉取的条数 默认10
)
