/*
 * Holds two mutable Ints, id and even, compared by value.
 */
package com.valtaza.agent.order.event

data class CheckOptionEvent(var id: Int, var even: Int)
