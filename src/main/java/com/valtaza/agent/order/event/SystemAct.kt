/*
 * Mutable data class wrapping one non-null message string.
 */
package com.valtaza.agent.order.event

data class SystemAct(var msg: String)
