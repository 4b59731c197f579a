package com.valtaza.agent.modules

/**
 *
 * Description: 人员促销赠送页
 */
data class SomeonePromotingGift (
    val id: Int ?= null ,
    val gift_name: String ?= null , //   赠品名称
    val before_num: Int ?= null , //   上次库存
    val after_num: Int ?= null , //   当前库存
    val give_num: Int ?= null , //   赠送数量
    val sort: Int ?= null //   排序字段
)
