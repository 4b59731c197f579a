/*
 * Mutable request carrying a RelationId plus next and limit paging values.
 */
package com.valtaza.agent.api.data

data class RelationOrderReq(
        var RelationId: String,
        var next: Int,
        var limit: Int
) {

}
