package com.valtaza.agent.api.data

// 请求事件列表
data class RequestEventBean(
    var next: Int, // 下一页标识
    var limit: Int,  //  分页长度
    var keyword: String, //  搜索关键字
    var issues: Int     //  请求类型
)
