/*
 * Read-only pair of a nullable shop_id Int list and a nullable status, both defaulting to null.
 */
package com.valtaza.agent.modules

data class CheckShopBatchBody(
    val shop_id: List<Int>? = null,
    val status: Int? = null
)
