/*
 * Carries the filters and paging for a store list request; keyword must be given, limit defaults
 * to 10.
 */
package com.valtaza.agent.api.data

data class ShoplistBean(
    var next: Int,
    var type: Int? = null,
    //是否年费
    var annual: Int? = null,
    //门店等级
    var grade: Int? = null,
    var fee_status: Int? = null,
    var cash_status: Int? = null,
    var store_type: Int? = null,
    var keyword: String?,
    var limit: Int = 10,
)
