/*
 * Pairs an oid with a message that may be null.
 */
package com.valtaza.agent.modules

data class EnveBean(
    var oid: Int,
    var msg: String?
)
