/*
 * One page of shops with its page number and size; all fields nullable.
 */
package com.valtaza.agent.modules

data class SomeonePromotingShopListResult (
    val list: List<SomeonePromotingShop>? = null,
    /** 当前页 */
    val next: Int? = null,
    /** 每页显示数量 */
    val limit: Int? = null,
)
