/*
 * Mutable request holder with a red_id and an optional uid.
 */
package com.valtaza.agent.activity.agent.delAccount.data

data class REDDetailsReq(
        var red_id: Int,
        var uid: Int?
)
