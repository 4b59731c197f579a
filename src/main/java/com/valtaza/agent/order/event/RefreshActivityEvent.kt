/*
 * Data class wrapping one mutable Int, with generated equals, hashCode and copy.
 */
package com.valtaza.agent.order.event

data class RefreshActivityEvent(var int: Int)
