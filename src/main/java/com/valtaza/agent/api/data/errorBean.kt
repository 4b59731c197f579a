/*
 * Pairs a required integer code with a message that may be null.
 */
package com.valtaza.agent.api.data

data class errorBean(
    var code: Int,
    var msg: String?
)
