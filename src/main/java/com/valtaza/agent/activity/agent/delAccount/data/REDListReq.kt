/*
 * Request parameters: status and month are nullable, while keyword, next and limit are required.
 */
package com.valtaza.agent.activity.agent.delAccount.data

data class REDListReq(
        var status: Int?,
        var month: String?,
        var keyword: String,
        var next: Int,
        var limit: Int
)
