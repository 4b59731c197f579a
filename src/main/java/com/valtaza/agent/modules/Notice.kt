/*
 * Holds a single unread-order count, an integer with no default.
 */
package com.valtaza.agent.modules

data class Notice(
    var order_unread: Int
)
