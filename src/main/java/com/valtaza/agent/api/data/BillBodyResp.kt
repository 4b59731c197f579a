/*
 * Wraps a response whose list of BillBodyBean records may be null.
 */
package com.valtaza.agent.api.data

data class BillBodyResp(
    val list: List<BillBodyBean>?
)
