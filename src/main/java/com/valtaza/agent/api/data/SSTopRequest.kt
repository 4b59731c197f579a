package com.valtaza.agent.api.data

/**
 * 店铺top 请求参数类
 */
data class SSTopRequest(var type: Int, var next: Int)
