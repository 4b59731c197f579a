package com.valtaza.agent.api.data

/**
 * 在线平台
 */
data class OverseerDataResult (
    val shop_num: Int? = null,//在线经营者数量
    val shop_count:Int? = null,//经营者数量
    val user_num: Int? = null,//在线终端用户数量
    val user_count: Int? = null//终端用户数量
)
