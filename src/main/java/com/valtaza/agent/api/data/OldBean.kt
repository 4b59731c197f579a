package com.valtaza.agent.api.data

/**
 * Every status group is nullable, so a missing bucket arrives as null.
 */
data class OldBean(
    var all: OldAll?,//全部
    var status_1: OldAll?,//待审核
    var status_2: OldAll?,//待发货
    var status_3: OldAll?,//已发货
    var status_4: OldAll?
)
