/*
 * Mutable query holder where both ids may be null and limit defaults to 10.
 */
package com.valtaza.agent.activity.agent.delAccount.data

data class REDOfficeRankListReq(
    var red_id: Int?,
    var office_id: Int?,
    var type: Int,
    var next: Int,
    var limit: Int = 10
) {
}
