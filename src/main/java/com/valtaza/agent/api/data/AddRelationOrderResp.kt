/*
 * Returns a mutable AddItemBean list together with next and limit integers.
 */
package com.valtaza.agent.api.data

data class AddRelationOrderResp(
    val list: MutableList<AddItemBean>,
    val next: Int,
    val limit: Int
)
