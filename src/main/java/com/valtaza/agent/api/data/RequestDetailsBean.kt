package com.valtaza.agent.api.data

// 请求详情
data class RequestDetailsBean(
    var id: Int,

)
