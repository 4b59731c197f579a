/*
 * Mutable data class holding a type, optional start and end times, and an optional sort time.
 */
package com.valtaza.agent.order.event

/**
 * position is nullable yet defaults to 0, so it is null only when null is passed explicitly.
 */
data class ShopVisitSelectBean(var type: Int = 0,
                               var startTime: String? = null,
                               var endTime: String? = null,
                               var sortTime: Int? = null,
                               var position: Int? = 0)
