/*
 * Mutable data class holding four non-null integer counts, compared by value.
 */
package com.valtaza.agent.api.data

data class DisNewBean(
    var completed_num:Int,
    var need_num:Int,
    var awarded_num:Int,
    var not_completed_num:Int
)
