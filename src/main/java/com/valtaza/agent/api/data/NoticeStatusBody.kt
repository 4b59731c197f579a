package com.valtaza.agent.api.data

/**
 * Turns one kind of notification on or off: type is NoticeType.paramType ("order", "other",
 * "pro", "system"), status the switch as the user's extend keeps it (1 on, 0 off).
 */
data class NoticeStatusBody(
    val type: String,
    val status: Int
)
