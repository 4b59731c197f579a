/*
 * Holds one order row; every field except oid may be null, and only note can be reassigned.
 */
package com.valtaza.agent.api.data

data class RelationOrderItem(
        val RelationId: String?,
        val oid: Int,
        val out_trade_no: String?,
        val sname: String?,
        val rev_time: String?,
        val amount: String?,
        var note: String?
)
