/*
 * Holds a nullable list of search results from a response.
 */
package com.valtaza.network

data class SearchRespBean(
    var list: List<SearchResp>?

)
