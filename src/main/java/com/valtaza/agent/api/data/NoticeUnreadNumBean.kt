package com.valtaza.agent.api.data

/**
 * Unread order notifications, shown on the message bell (99+ above 99).
 */
data class NoticeUnreadNumBean(
    val order_unread: Int = 0
)
