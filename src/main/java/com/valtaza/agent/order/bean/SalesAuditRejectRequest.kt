/*
 * Carries only an immutable oid, with no uid unlike the approve request.
 */
package com.valtaza.agent.order.bean

data class SalesAuditRejectRequest(
    val oid: Int
)
