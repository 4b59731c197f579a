package com.valtaza.agent.api.data

/**
 * One page of notifications: next is the page cursor (0 the first page), limit the page size.
 */
data class NoticeBean(
    var next: Int,
    var limit: Int
)
