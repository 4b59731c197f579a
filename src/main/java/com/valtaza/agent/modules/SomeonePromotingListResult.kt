package com.valtaza.agent.modules

/**
 *
 * Description: 人员促销列表
 */

data class SomeonePromotingListResult (
    val list: List< SomeonePromoting> ?= null ,
    val can_create: Int ?= null ,
    val next: Int ?= null ,//--  分页参数
    val limit: Int ?= null //--  分页每页条数
)
