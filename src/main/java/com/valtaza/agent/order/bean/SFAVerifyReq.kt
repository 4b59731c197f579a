/*
 * Pairs an order id with latitude and longitude, both kept as nullable strings.
 */
package com.valtaza.agent.order.bean

data class SFAVerifyReq(
        var oid: Int,
        var lat: String?,//纬度
        var lng: String? //经度
)
