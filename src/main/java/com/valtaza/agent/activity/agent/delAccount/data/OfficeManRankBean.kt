/*
 * Mutable data holder pairing a nullable name with total, target and rat values.
 */
package com.valtaza.agent.activity.agent.delAccount.data

data class OfficeManRankBean(
        var name: String?,
        var total: Int,
        var target: Int,
        var rat: Float
)
