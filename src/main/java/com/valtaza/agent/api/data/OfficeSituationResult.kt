package com.valtaza.agent.api.data

/**
 * One page of the branch offices ranked by their shops: the totals over all offices, the page's
 * offices, the page size asked for and the cursor of the next page.
 */
data class OfficeSituationResult(
    var total: OfficeSituationTotal?,
    var list: MutableList<OfficeInfoResult>,
    var limit: Int,
    var next: Int,
)

/** Offices, their shops, and the shops that did and did not receive. */
data class OfficeSituationTotal(
    var officeNum: Int,
    var shopNum: Int,
    var receiveShop: Int,
    var noReceiveShop: Int,
)
