/*
 * Groups an icon value, a title and an integer type for one visiting entry.
 */
package com.valtaza.agent.activity.kpi.visit

import androidx.annotation.Keep

@Keep
data class VisitingModel(
    val icon: Int,
    val title: String,
    val type: Int
)
