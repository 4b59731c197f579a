package com.valtaza.network

/** Body of store/tools/lbsnearby: places near the coordinates that match the keyword. */
data class SearchBean(
    val lng: String,
    val lat: String,
    val keyword: String
)
