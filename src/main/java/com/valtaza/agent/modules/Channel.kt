/*
 * Both read-only values default to null, so Channel() builds an empty instance.
 */
package com.valtaza.agent.modules

data class Channel(
    val channel: Int? = null,
    val channel_name: String? = null
)
