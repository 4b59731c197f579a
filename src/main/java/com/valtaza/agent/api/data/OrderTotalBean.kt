/*
 * Holds one mutable Int, award_num, which has no default value.
 */
package com.valtaza.agent.api.data

data class OrderTotalBean(
        var award_num: Int
)
