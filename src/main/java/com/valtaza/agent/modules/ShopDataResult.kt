package com.valtaza.agent.modules

/**
 * 门店业绩
 */
data class ShopDataResult(
    val relation_shop_num: Int? = null,
    val no_relation_shop_num: Int? = null,
    val no_sfa_shop_num: Int? = null
)
