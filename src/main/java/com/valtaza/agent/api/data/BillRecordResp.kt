/*
 * One page of bill records, with next and limit paging values; every field is nullable and
 * defaults to null.
 */
package com.valtaza.agent.api.data

data class BillRecordResp(
    var list: List<BillRecordBean>? = null,
    var next: Int? = null,
    var limit: Int? = null
)
