/*
 * Carries one sort setting for order time, which defaults to "desc" when not given.
 */
package com.valtaza.agent.modules

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class OrderBy(
    var order_time: String? = "desc"//排序: 下单时间排序asc/desc
)
