/*
 * Groups two lists and a nullable total; only the second list, list, must be non-null.
 */
package com.valtaza.agent.api.data

data class OrderShopNewBean(
        var s_list: MutableList<OrderBankDisIllList>?,
        var total: OrderTotalBean?,
        var list: MutableList<OrderShopProBean>
)
