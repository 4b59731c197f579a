/*
 * Pairs an integer step with a message string; both can be reassigned.
 */
package com.valtaza.agent.modules

data class BindStatusMsg(
    var step: Int,
    var msg: String
)
