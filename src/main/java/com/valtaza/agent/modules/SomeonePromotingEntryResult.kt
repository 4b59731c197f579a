package com.valtaza.agent.modules

/**
 *人员促销入口页面
 */
data class SomeonePromotingEntryResult (
    val can_people_promo: Int ?= null
)
