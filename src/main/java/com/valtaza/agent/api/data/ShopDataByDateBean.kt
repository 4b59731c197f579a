/*
 * Pairs a nullable list of date strings with a required list of per-date counter rows.
 */
package com.valtaza.agent.api.data

data class ShopDataByDateBean (
    val date: List<String>?,
    var list: List<ShopDataByDataBean>
)
