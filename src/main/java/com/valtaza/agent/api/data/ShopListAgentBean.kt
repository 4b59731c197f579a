/*
 * Holds a non-null next value plus nullable open_status and leave integers.
 */
package com.valtaza.agent.api.data

data class ShopListAgentBean(
    var next: Int,
    var open_status: Int?,
    var leave: Int?
)
