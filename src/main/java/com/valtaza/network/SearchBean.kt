package com.valtaza.network

/**
 * Body of store/tools/lbsnearby: places near the point that match the keyword (SearchRespBean).
 */
data class SearchBean(
    var longitude: String,
    var latitude: String,
    var keyword: String,
)
