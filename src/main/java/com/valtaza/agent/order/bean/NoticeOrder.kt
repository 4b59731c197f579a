/*
 * Wraps one mutable order_unread count in a plain data class that is not Parcelable.
 */
package com.valtaza.agent.order.bean

data class NoticeOrder(
    var order_unread: Int
)
