/*
 * Holds two mutable, non-null integers: need_num and completed_num.
 */
package com.valtaza.agent.api.data

data class TotalDetBean(
    var need_num: Int,
    var completed_num: Int
)
