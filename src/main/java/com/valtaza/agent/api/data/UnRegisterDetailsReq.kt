package com.valtaza.agent.api.data

/**
 * Only id is required. lat and lng may be null, and lng alone is read-only.
 */
data class UnRegisterDetailsReq(
    var lat: String?,   //纬度
    val lng: String?,   //经度
    var id: String      //门店id
)
