/*
 * Holds a third-party order id and an oid, and either one may be null.
 */
package com.valtaza.agent.api.data

data class QueryPayRequest(var third_order_id: String?,var oid:String?)
