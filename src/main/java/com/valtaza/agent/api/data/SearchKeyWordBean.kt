/*
 * Bundles a non-null keyword with an integer search_type; neither has a default, so both must be
 * supplied.
 */
package com.valtaza.agent.api.data

data class SearchKeyWordBean(
    var keyWord: String,
    var search_type: Int
)
