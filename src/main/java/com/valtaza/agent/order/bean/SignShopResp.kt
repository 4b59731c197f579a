/*
 * Wraps an ItemSignShop list that can be null, not just empty.
 */
package com.valtaza.agent.order.bean

data class SignShopResp(
    val list: List<ItemSignShop>?
)
