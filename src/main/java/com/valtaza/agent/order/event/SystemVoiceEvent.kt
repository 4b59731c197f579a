/*
 * Holds a nullable source string and an integer id defaulting to 0.
 */
package com.valtaza.agent.order.event

data class SystemVoiceEvent(var source: String?, var id: Int = 0)
