package com.valtaza.agent.api.data

import java.io.Serializable

/**
 * 出库码识别请求
 */
data class OutCodeReq(
    var Code: String?,//智能箱码、物流码、奖码、兑奖码
    var Province: String?,//省
    var City: String?,//市
    var Area: String?//区
) : Serializable
