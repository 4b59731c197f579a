/*
 * Carries an oid for approval; uid defaults to null when callers omit it.
 */
package com.valtaza.agent.order.bean

data class SalesAuditApproveRequest(
    val oid :Int,
    val uid :Int? = null
)
