/*
 * Mutable holder for a nullable name, a count num and a non-null type.
 */
package com.valtaza.agent.activity.agent.delAccount.data

data class SalesRewardsInfo(
    var name: String?,
    var num: Int,
    var type: String
)
