/*
 * Carries a check count plus pos and checked, both defaulting to zero.
 */
package com.valtaza.agent.order.event

data class CheckLineMsgNumEvent(var check: Int, var pos: Int = 0, var checked: Int = 0)
