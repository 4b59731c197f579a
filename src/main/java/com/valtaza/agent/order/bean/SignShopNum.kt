/*
 * Wraps a single non-null shop_num Int, used as SignDetailsResp.total.
 */
package com.valtaza.agent.order.bean

data class SignShopNum(
    val shop_num: Int
)
