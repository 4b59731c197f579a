/*
 * Holds four integer counts: completed, needed, awarded and not completed.
 */
package com.valtaza.agent.api.data

data class PurNewBean(
    var completed_num: Int,
    var need_num: Int,
    var awarded_num: Int,
    var not_completed_num: Int
)
