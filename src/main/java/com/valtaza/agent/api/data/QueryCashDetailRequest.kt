package com.valtaza.agent.api.data

/**
 * 类名：QueryCashDetailRequest
 * 功能： 获取提现流水详情request
 */
data class QueryCashDetailRequest(
    var RelationId:String
)
