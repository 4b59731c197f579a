package com.valtaza.agent.api.data

/** 关联门店列表 */
data class AssociatedStoreDpReset(
        val total: Int?=null,
        val list: List<AssociatedStoreDp>?=null,
        var next:Int=0,
        var limit:Int=10
)
