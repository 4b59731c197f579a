/*
 * Wraps a list of BoxUserListResp rows and, unlike BoxStoreResp, carries no paging fields.
 */
package com.valtaza.agent.api.data

data class BoxUserResp (
    var list:List<BoxUserListResp>
)
