package com.valtaza.network

/** Body of store/tools/getlbs: the coordinates to turn into an address. */
data class ToolslbsBean(
    val lng: String,
    val lat: String
)
