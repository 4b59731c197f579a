package com.valtaza.network

/**
 * Body of store/tools/getlbs: the point to resolve into an address (ToolslbsResp).
 */
data class ToolslbsBean(
    var longitude: String,
    var latitude: String,
)
