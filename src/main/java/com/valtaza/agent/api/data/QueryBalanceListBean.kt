/*
 * Wraps a nullable list of QueryBalanceBean records with next and limit values.
 */
package com.valtaza.agent.api.data

data class QueryBalanceListBean(
        var list: List<QueryBalanceBean>?,
        var next: Int,
        var limit: Int
)
