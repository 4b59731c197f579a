package com.valtaza.agent.api.data

/**
 * 试卷前的门店匹配
 */
data class PaperLsRequest(
    var qr: String, //扫码参数
    var sid: String
)
