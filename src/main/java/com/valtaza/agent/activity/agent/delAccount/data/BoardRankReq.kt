/*
 * Holds ranking query filters plus paging, which starts at page 1 with 10 rows per page.
 */
package com.valtaza.agent.activity.agent.delAccount.data

data class BoardRankReq(
    var sort: String?,
    var office_id: Int?,
    var uid: Int?,
    var time: String?,
    var sku_no: String?,
    var next: Int = 1,
    var limit: Int = 10,
)
