package com.valtaza.agent.modules

/**
 * 人员促销入口页面
 * @param shop_id int 商店id
 */
data class SomeonePromotingEntryRequest (
    val shop_id:Int
)
