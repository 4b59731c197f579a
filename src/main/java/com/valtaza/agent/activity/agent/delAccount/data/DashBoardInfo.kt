/*
 * Wraps a single integer id for the dashboard.
 */
package com.valtaza.agent.activity.agent.delAccount.data

data class DashBoardInfo(
    val id: Int,
)
