package com.valtaza.agent.modules

/**
 *
 * Description: 人员促销赠送页
 */
data class SomeonePromotingGiftsResult (
    val exec_id: Int ?= null ,
    val can_edit: Int ?= null ,
    val list: List<SomeonePromotingGift>?= null ,
)
