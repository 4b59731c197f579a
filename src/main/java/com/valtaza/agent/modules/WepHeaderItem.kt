/*
 * Describes one table header column: its title, relative width weight, sort column key and current
 * sort state, which starts as Unknown.
 */
package com.valtaza.agent.modules

import androidx.annotation.Keep

@Keep
data class WepHeaderItem(
    val title: String,
    val weight: Float,
    val sort_col: String,
    val sort: SortType = SortType.Unknown
)
