/*
 * Event payload: a string type and an integer value defaulting to -1.
 */
package com.valtaza.agent.modules

data class NotifyEventBus(
    var type: String,
    var value: Int = -1
)
