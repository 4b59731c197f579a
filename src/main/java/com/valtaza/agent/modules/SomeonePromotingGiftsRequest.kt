package com.valtaza.agent.modules

/**
 *
 * Description: 人员促销赠送页请求参数
 *
 * @param shop_id 店铺id
 */
data class SomeonePromotingGiftsRequest (
    val exec_id: Int ?= null ,
    val shop_id: Int?= null  // 店铺id
)
