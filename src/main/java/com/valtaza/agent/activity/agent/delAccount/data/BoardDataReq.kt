/*
 * Request body carrying one nullable, reassignable time value for fetching board data.
 */
package com.valtaza.agent.activity.agent.delAccount.data

data class BoardDataReq(
    var time:String?
)
