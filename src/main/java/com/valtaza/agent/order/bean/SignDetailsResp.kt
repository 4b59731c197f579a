/*
 * Wraps SignDetailsBean items; total is nullable, unlike next and limit.
 */
package com.valtaza.agent.order.bean

data class SignDetailsResp(
    val list: List<SignDetailsBean>,
    val total: SignShopNum?,
    val next: Int,
    val limit: Int
)
