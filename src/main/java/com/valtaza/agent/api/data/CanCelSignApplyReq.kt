/*
 * Pairs a nullable id with a nullable apply_reason, both mutable.
 */
package com.valtaza.agent.api.data

data class CanCelSignApplyReq(
    var id: Int?,
    var apply_reason: String?,
)
