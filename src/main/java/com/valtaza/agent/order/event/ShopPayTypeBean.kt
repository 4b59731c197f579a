/*
 * Mutable data class whose generated equals, hashCode and copy cover all ten constructor
 * properties.
 */
package com.valtaza.agent.order.event

/**
 * Only type and tab must be passed. The others fall back to the defaults below, and time_sort and
 * is_relation start as null.
 */
data class ShopPayTypeBean(var type: Int,
                           var tab: Int,
                           var payType: Int = -1,
                           var isOutFrom: Boolean = false,
                           var cancelType: Int = 5,
                           var orderType: Int = -1,
                           var startTime: String? = null,
                           var endTime: String? = null,
                           var time_sort: Int? = null,
                           var is_relation: Int? = null)
