/*
 * Carries office, salesman, month, team and SKU values plus ranking rows; every field has a
 * default, and the text fields start empty rather than null.
 */
package com.valtaza.agent.order.bean

import com.valtaza.agent.activity.agent.delAccount.data.BoardFinishedRankBean

data class BoardOutSpaceObj(
    var officeID: Int? = null,
    var salesmanID: Int? = null,
    var isDetail: Boolean = false,
    var month: String? = "",
    var list: List<BoardFinishedRankBean>? = null,
    var teamName: String? = "",
    var skuNo: String? = "",
    var skuName: String? = "",
)
