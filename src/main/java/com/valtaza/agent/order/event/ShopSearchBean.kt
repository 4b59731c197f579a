/*
 * Mutable data class pairing an integer position with a search string.
 */
package com.valtaza.agent.order.event

/**
 * Both parameters have defaults, so it can be built with no arguments.
 */
data class ShopSearchBean(var pos: Int = 0, var search: String = "")
