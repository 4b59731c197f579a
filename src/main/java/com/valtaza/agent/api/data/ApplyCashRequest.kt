/*
 * Holds an amount kept as a string and a nullable card id.
 */
package com.valtaza.agent.api.data

data class ApplyCashRequest(
    var apply_amount:String,
    var CardId: Int?,
)
